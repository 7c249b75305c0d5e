/* The school editor that the book helper's first step and the profile's school page share. */
/* The chosen values: the store's city (areaCode), county, school level, school and grade. */
var picked = {areaCode: "", county: "", level: "", school: "", grade: ""};

function options(id, items, valueKey, textKey, selected) {
	var html = '<option value="">请选择</option>';
	for (var i = 0; items && i < items.length; i++) {
		var v = items[i][valueKey];
		html += '<option value="' + esc(v) + '"' + (v == selected ? " selected" : "") + ">" + esc(items[i][textKey]) + "</option>";
	}
	$(id).innerHTML = html;
	picked[id] = $(id).value;
}

function load() {
	post("getCustomerBasicsInfo&", {areaCode: picked.areaCode, areaCodeCounty: picked.county, schoolLevel: picked.level}, function (resp) {
		var d = resp.data[0];
		options("county", d.areaList, "areaCode", "areaName", picked.county);
		options("level", d.levelList, "schoolLevel", "levelName", picked.level);
		options("school", d.schoolList, "schoolId", "schoolName", picked.school);
		options("grade", d.gradeList, "gradeCode", "gradeName", picked.grade);
	});
}

/* A new county or level changes the schools (and grades) offered. */
function pick(id, reload) {
	picked[id] = $(id).value;
	if (reload) {
		load();
	}
}

function text(id) {
	return $(id).options[$(id).selectedIndex].text;
}

/* The chosen school and grade as the app takes them, or null (with a toast) when one is missing. */
function chosen() {
	if (!picked.county || !picked.level || !picked.school || !picked.grade) {
		Activity.toast("请选择地区、学段、学校和年级");
		return null;
	}
	return {areaCode: picked.areaCode, areaCodeCounty: picked.county, schoolLevel: picked.level,
		schoolId: picked.school, schoolName: text("school"), gradeCode: picked.grade, gradeName: text("grade")};
}
