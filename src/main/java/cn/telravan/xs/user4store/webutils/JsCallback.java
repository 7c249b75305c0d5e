/*
 * Holds a page function's queue index and its WebView, and runs the function by loading a
 * javascript: URL that calls the injected object's callback. The WebView is held weakly, so apply
 * fails once it is gone.
 */
package cn.telravan.xs.user4store.webutils;

import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 页面传给Java的函数；apply在页面中执行它。非永久的回调只能执行一次
 */
public class JsCallback {

	private final WeakReference<WebView> webViewRef;
	private final String injectedName;
	private final int index;
	private boolean permanent;
	private boolean applied;

	public JsCallback(WebView view, String injectedName, int index) {
		this.webViewRef = new WeakReference<WebView>(view);
		this.injectedName = injectedName;
		this.index = index;
	}

	/**
	 * Set this before the first apply. That call passes the flag to the page, which deletes the
	 * function when the flag is false.
	 */
	public void setPermanent(boolean permanent) {
		this.permanent = permanent;
	}

	public void apply(Object... args) throws JsCallbackException {
		WebView view = webViewRef.get();
		if (view == null) {
			throw new JsCallbackException("the WebView related to the JsCallback has been recycled");
		}
		if (applied && !permanent) {
			throw new JsCallbackException("the JsCallback isn't permanent, cannot be called more than once");
		}
		applied = true;
		StringBuilder script = new StringBuilder("javascript:").append(injectedName).append(".callback(")
				.append(index).append(",").append(permanent);
		for (Object arg : args) {
			// Strings are written as quoted JSON literals. Anything else is written as its
			// String.valueOf text, such as 3, true or null, which the page reads as a JS literal.
			script.append(",").append(arg instanceof String ? JSONObject.quote((String) arg) : String.valueOf(arg));
		}
		// A javascript: URL is percent-decoded before it runs: a "%" in the arguments must stay itself.
		view.loadUrl(script.append(");").toString().replace("%", "%25"));
	}

	public static class JsCallbackException extends Exception {
		public JsCallbackException(String msg) {
			super(msg);
		}
	}
}
