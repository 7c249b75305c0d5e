/*
 * Shows the help-center question list: on create it requests the list through HttpConnect, and the
 * HelpInfoConnect callback either fills the ListView through HelpHelpAdapter or, after a failure
 * or an empty result, hides the list and shows the local noInfo.html page in a WebView. The
 * WebView sits inside a ViewStub. The first fallback inflates the stub, configures the WebView and
 * loads the page, and later fallbacks only swap visibility. The webView field is the shared flag
 * for this, and null means nothing has been inflated yet.
 */
package cn.telravan.xs.user4store.activity.set;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.adapter.HelpHelpAdapter;
import cn.telravan.xs.user4store.bean.HelpInfo;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.impl.ComplexConnectImpl;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.ConnectFailedJsScope;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private HttpConnect connect;
	public ArrayList<ArrayList<HelpInfo>> userhelps = new ArrayList<ArrayList<HelpInfo>>();// 用户帮助中心
	private ViewStub viewStub;// 内容空时显示的view
	private WebView webView;
	private ImageView ivBack;
	private ListView lvHelpList;
	private HelpHelpAdapter helpsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// The views must be looked up before initValue starts the request, because both callbacks
		// use lvHelpList and findViewById.
		init();
		setListener();
		initValue();
	}

	private void initValue() {

		connect = new HttpConnect(new HelpInfoConnect());
		connect.getHelpCallBack();
	}

	/**
	 * 获取帮助中心资讯列表
	 */
	public void getHelpList() {

		connect.getHelpCallBack();
	}

	private void init() {

		ivBack = (ImageView) findViewById(R.id.iv_top_left);
		findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.help_help));
		lvHelpList = (ListView) findViewById(R.id.ListView);
	}

	private void setListener() {

		ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_top_left:
				finish();
				break;
		}
	}

	/**
	 * @describe 获取帮助中心资讯列表回调
	 */
	private class HelpInfoConnect extends ComplexConnectImpl {

		/**
		 * viewStub is guarded as well because a ViewStub can be inflated only once. Once webView
		 * is set, the page is already loaded, so later failures only change visibility.
		 */
		@Override
		public void failure(Object... failure) {

			if (webView == null) {
				if (viewStub == null) {
					viewStub = (ViewStub) findViewById(R.id.action_no_content);
					viewStub.inflate();// 渲染到内存
				}
				lvHelpList.setVisibility(View.GONE);
				webView = (WebView) findViewById(R.id.webview);
				ScriptAndStorage.webSet(webView);
				webView.setWebChromeClient(new CustomChromeClient("Activity", ConnectFailedJsScope.class));
				webView.loadUrl("file:///android_asset/html/noInfo.html");
			} else {
				lvHelpList.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void success(Object... success) {

			// Only the reply tagged getQAList& is handled, and success[1] must hold the list of
			// HelpInfo lists. A null or empty list leads to the same no-content page as a failure.
			// Here a non-null webView means the stub is already inflated, so it is never inflated
			// twice.
			if (success[0].equals("getQAList&")) {
				userhelps = (ArrayList<ArrayList<HelpInfo>>) success[1];
				if (userhelps == null || userhelps.size() <= 0) {
					if (webView == null) {
						lvHelpList.setVisibility(View.GONE);
						viewStub = (ViewStub) findViewById(R.id.action_no_content);
						viewStub.inflate();// 渲染到内存
						webView = (WebView) findViewById(R.id.webview);
						ScriptAndStorage.webSet(webView);
						webView.setWebChromeClient(new CustomChromeClient("Activity", ConnectFailedJsScope.class));
						webView.loadUrl("file:///android_asset/html/noInfo.html");
					} else {
						lvHelpList.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					}
				} else {
					// A new adapter is built on each successful reply, and a no-content page shown
					// by an earlier fallback is hidden again.
					helpsAdapter = new HelpHelpAdapter(MyApplication.mCurrentContext, userhelps);
					lvHelpList.setAdapter(helpsAdapter);
					lvHelpList.setVisibility(View.VISIBLE);
					if (webView != null) {
						webView.setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
