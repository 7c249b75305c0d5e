/*
 * Shows shopmall.html in a WebView bound to shopmallJsScope and reloads it on resume, depending on
 * the search keyword stored under book_ems/bookName. onCreateView snapshots the keyword into
 * bookName before loading, onResume compares against it, and onDestroyView releases the WebView
 * through ScriptAndStorage.webFinish.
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
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.shopmallJsScope;

/**
 * 首页"书店"页：shopmall.html，页面脚本shopmallJsScope(与StoreActivity相同)
 */
public class StoreFragment extends Fragment {

	private WebView webView;
	/** 页面载入时的搜索关键字(book_ems/bookName) */
	private String bookName;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webview, container, false);
		webView = (WebView) view.findViewById(R.id.webview);
		ScriptAndStorage.webSet(webView);
		webView.setWebChromeClient(new CustomChromeClient("Activity", shopmallJsScope.class));
		bookName = SharedPrefenceUtils.get8String("book_ems", "bookName", "");
		webView.loadUrl("file:///android_asset/html/shopmall.html");
		return view;
	}

	/**
	 * 搜索返回后主页面会直接调用本方法：有关键字或关键字变了就重新载入页面，页面的getParams取到新的关键字
	 * (页面清除关键字或切换页签后再搜同一个词，也要重新载入)
	 */
	@Override
	public void onResume() {
		super.onResume();
		String keyWord = SharedPrefenceUtils.get8String("book_ems", "bookName", "");
		// Unlike ResourcesFragment, any keyword that is not empty reloads on every resume, so
		// "math" twice in a row reloads twice, while "" reloads only when the previous snapshot
		// was not empty. This includes the first onResume after onCreateView when a keyword is
		// already stored.
		if (webView != null && (keyWord.length() > 0 || !keyWord.equals(bookName))) {
			bookName = keyWord;
			webView.reload();
		}
	}

	@Override
	public void onDestroyView() {
		ScriptAndStorage.webFinish(webView);
		webView = null;
		super.onDestroyView();
	}
}
