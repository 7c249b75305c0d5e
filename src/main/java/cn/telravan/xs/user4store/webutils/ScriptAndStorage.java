/*
 * Static helpers that apply shared WebView settings and tear a WebView down.
 */
package cn.telravan.xs.user4store.webutils;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView的公共设置与释放
 */
public class ScriptAndStorage {

	/** 开启JavaScript、DOM存储和文件访问，页面内的链接在本WebView中打开；不替换WebChromeClient */
	public static void webSet(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setAllowUniversalAccessFromFileURLs(true);
		settings.setDefaultTextEncodingName("utf-8");
		// Installing a plain WebViewClient keeps link navigation inside this WebView. It also
		// replaces any client set earlier, so a caller with its own client must set it afterwards.
		webView.setWebViewClient(new WebViewClient());
	}

	/** 释放WebView；可重复调用 */
	public static void webFinish(WebView webView) {
		// A view without a parent is left alone, including one already torn down by an earlier
		// call.
		if (webView == null || webView.getParent() == null) {
			return;
		}
		((ViewGroup) webView.getParent()).removeView(webView);
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
	}
}
