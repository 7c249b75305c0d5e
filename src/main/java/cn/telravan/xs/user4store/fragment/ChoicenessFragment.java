/*
 * Shows choiceness.html from the app assets in a WebView. onCreateView applies
 * ScriptAndStorage.webSet and attaches a CustomChromeClient bound to ChoicenessJsScope before
 * loading the page. onDestroyView hands the WebView to ScriptAndStorage.webFinish and then drops
 * the reference.
 */
package cn.telravan.xs.user4store.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.ChoicenessJsScope;

/**
 * 精选(选书帮)页：choiceness.html，页面脚本ChoicenessJsScope(与ChoicenessActivity相同)
 */
public class ChoicenessFragment extends Fragment {

	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webview, container, false);
		webView = (WebView) view.findViewById(R.id.webview);
		ScriptAndStorage.webSet(webView);
		webView.setWebChromeClient(new CustomChromeClient("Activity", ChoicenessJsScope.class));
		webView.loadUrl("file:///android_asset/html/choiceness.html");
		return view;
	}

	@Override
	public void onDestroyView() {
		ScriptAndStorage.webFinish(webView);
		// Clearing the field lets the destroyed WebView be collected while the fragment instance
		// itself lives on, for example in a back stack.
		webView = null;
		super.onDestroyView();
	}
}
