/* What every page repeats: waiting for the bridge, posting to the server, writing lists. */
var SERVER = "http://www.bookstore.example/jl-xs-mobile/mobile/exec?m=";

/* Runs fn once the app has injected window.Activity (it does so while the page loads). */
function ready(fn) {
	if (window.Activity) {
		fn();
	} else {
		setTimeout(function () { ready(fn); }, 50);
	}
}

/* Posts params to an action ("getOrderList&") through the app, which adds the session; fn gets the reply. */
function post(action, params, fn) {
	Activity.doPost(true, SERVER + action, params || {}, fn);
}

function $(id) {
	return document.getElementById(id);
}

function esc(text) {
	return String(text == null ? "" : text).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;");
}

/* Fills the element with one block per item, or the empty text when there is none. */
function fill(id, items, render, emptyText) {
	var html = "";
	for (var i = 0; items && i < items.length; i++) {
		html += render(items[i], i);
	}
	$(id).innerHTML = html || '<p class="empty">' + esc(emptyText || "暂无数据") + "</p>";
}
