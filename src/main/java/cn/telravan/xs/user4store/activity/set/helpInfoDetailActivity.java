/*
 * Shows one help answer passed in the info extra. The answer is rendered in a WebView when it
 * looks like HTML and as plain text in a scroll view otherwise, and a fixed placeholder appears
 * when the answer is missing or empty. Only one of the two views is visible at a time.
 */
package cn.telravan.xs.user4store.activity.set;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.bean.HelpInfo;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;

public class helpInfoDetailActivity extends BaseActivity implements View.OnClickListener {

	private HelpInfo helpInfo;
	private TextView help_info;
	private WebView mWeb;
	private ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_info_details);
		help_info = (TextView) findViewById(R.id.help_info);
		mWeb = (WebView) findViewById(R.id.web_help);
		mScrollView = (ScrollView) findViewById(R.id.helpinfo_scroll);
		ScriptAndStorage.webSet(mWeb);
		initValue();
	}

	private void initValue() {

		findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.iv_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.help_helpinfo));
		// The caller must put a Serializable HelpInfo under the key info.
		helpInfo = (HelpInfo) getIntent().getExtras().getSerializable("info");
		if (helpInfo != null && helpInfo.getQaAnswer().length() > 0) {
			// The test is case-sensitive on these two tags, so an answer such as <p>text</p> fails
			// it and is shown as raw text with its tags.
			if (helpInfo.getQaAnswer().contains("<html>") || helpInfo.getQaAnswer().contains("<P>")) {
				mWeb.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
				// With a null base URL, relative links and images in the answer have nothing to
				// resolve against.
				mWeb.loadDataWithBaseURL(null, helpInfo.getQaAnswer(), "text/html", "utf-8", null);
				// 显示html网页
			} else {
				mWeb.setVisibility(View.GONE);
				mScrollView.setVisibility(View.VISIBLE);
				help_info.setText(helpInfo.getQaAnswer());
			}
		} else {
			mWeb.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
			help_info.setText("暂无相关帮助信息");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_top_left:
				finish();
				break;
		}
	}
}
