/* The school editor that the book helper's first step and the profile's school page share. */
/* The chosen values: the store's city (areaCode), county, school level, school and grade. */
var P = {areaCode: "", county: "", level: "", school: "", grade: ""};

function options(id, items, valueKey, textKey, selected) {
	var html = '<option value="">请选择</option>';
	for (var i = 0; items && i < items.length; i++) {
		var v = items[i][valueKey];
		html += '<option value="' + esc(v) + '"' + (v == selected ? " selected" : "") + ">" + esc(items[i][textKey]) + "</option>";
	}
	$(id).innerHTML = html;
	P[id] = $(id).value;
}

function load() {
	post("getCustomerBasicsInfo&", {areaCode: P.areaCode, areaCodeCounty: P.county, schoolLevel: P.level}, function (resp) {
		var d = resp.data[0];
		options("county", d.areaList, "areaCode", "areaName", P.county);
		options("level", d.levelList, "schoolLevel", "levelName", P.level);
		options("school", d.schoolList, "schoolId", "schoolName", P.school);
		options("grade", d.gradeList, "gradeCode", "gradeName", P.grade);
	});
}

/* A new county or level changes the schools (and grades) offered. */
function pick(id, reload) {
	P[id] = $(id).value;
	if (reload) {
		load();
	}
}

function text(id) {
	return $(id).options[$(id).selectedIndex].text;
}

/* The chosen school and grade as the app takes them, or null (with a toast) when one is missing. */
function chosen() {
	if (!P.county || !P.level || !P.school || !P.grade) {
		Activity.toast("请选择地区、学段、学校和年级");
		return null;
	}
	return {areaCode: P.areaCode, areaCodeCounty: P.county, schoolLevel: P.level,
		schoolId: P.school, schoolName: text("school"), gradeCode: P.grade, gradeName: text("grade")};
}
