/*
 * Opens Help from settings, where the server's questions are listed in groups. The first test
 * expands the first group and follows one question to its answer screen. The second test empties
 * the question list and checks that the list is hidden in favour of the asset noInfo page.
 */
package cn.telravan.xs.user4store.activity.set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.server.StandInServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	/**
	 * Each test instance starts the server, and the second test clears its questions before the
	 * screen opens.
	 */
	private final StandInServer server = TestServer.start();

	private HelpActivity openHelp() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.RL_help).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, AppDriver.nextStarted(HelpActivity.class, 1000)).setup().get();
		// The grouped questions arrive from the server, so the looper runs before the list is
		// read.
		AppDriver.idle(1500);
		return help;
	}

	@Test
	public void theQuestionsComeInGroupsAndOneOpensItsAnswer() {
		ListView list = (ListView) openHelp().findViewById(R.id.ListView);
		assertEquals(2, list.getAdapter().getCount());
		View group = list.getAdapter().getView(0, null, list);
		assertEquals("购书", ((TextView) group.findViewById(R.id.tv_title)).getText().toString());
		ViewGroup questions = (ViewGroup) group.findViewById(R.id.child_listview);
		// The first group's questions are laid out as child views; clicking the first one opens
		// its answer screen.
		assertEquals(2, questions.getChildCount());
		questions.getChildAt(0).performClick();

		helpInfoDetailActivity answer = Robolectric.buildActivity(helpInfoDetailActivity.class,
				AppDriver.nextStarted(helpInfoDetailActivity.class, 1000)).setup().get();
		assertEquals("在书籍详情页加入购物车，再到购物车结算。", ((TextView) answer.findViewById(R.id.help_info)).getText().toString());
	}

	@Test
	public void noQuestionsShowTheNoInfoPage() {
		// With no questions, the screen hides the list and loads a local asset page into its
		// WebView.
		server.data.qa.clear();
		HelpActivity help = openHelp();
		assertEquals(View.GONE, help.findViewById(R.id.ListView).getVisibility());
		assertEquals("file:///android_asset/html/noInfo.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
