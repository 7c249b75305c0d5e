/*
 * Covers the feedback screens reached from settings. openEditor logs in user 10001 and opens the
 * editor from SetActivity. The first test seeds ten older entries into the server's advice list
 * and submits a new one. It then follows the confirmation dialog to the list, which loads ten rows
 * and more on scroll, opens the new entry's details and deletes it from its row. The other two
 * tests check the editor's input filter: blank text, a 200th character and an emoji are each
 * refused with a toast, and a refused insert is removed at its own position, with the cursor put
 * back there.
 */
package cn.telravan.xs.user4store.activity.set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.server.UserCentreActions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditAdviceReturnActivityTest {
	/**
	 * A fresh instance, and so a fresh start call, for each test method.
	 */
	private final StandInServer server = TestServer.start();

	private EditAdviceReturnActivity openEditor() {
		AppDriver.loginAs(server, "10001");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.RL_advice_return).performClick();
		return Robolectric.buildActivity(EditAdviceReturnActivity.class,
				AppDriver.nextStarted(EditAdviceReturnActivity.class, 1000)).setup().get();
	}

	@Test
	public void feedbackIsSentThenListedTenAtATimeOpenedAndDeleted() {
		// Ten entries fill exactly one page, so the new submission and any seeded ones spill onto
		// the second page.
		List<UserCentreActions.Advice> older = new ArrayList<UserCentreActions.Advice>();
		for (int i = 0; i < 10; i++) {
			UserCentreActions.Advice a = new UserCentreActions.Advice();
			a.adviceId = "P" + i;
			a.userId = "10001";
			a.adviceContent = "以前的反馈" + i;
			a.createTime = "2026-07-01 08:00:00";
			older.add(a);
		}
		// Only the last seeded entry gets state "1". The reused-row check below relies on one row
		// with a reply icon and one without.
		older.get(9).state = "1";
		server.data.advices.addAll(older);
		// The submission is appended after the seeded entries, so its index is the size measured
		// here.
		int before = server.data.advices.size();
		// The finally block takes the ten seeded entries out again even when an assertion fails.
		// The submitted entry is removed by the test's own delete step.
		try {
			EditAdviceReturnActivity edit = openEditor();
			EditText content = (EditText) edit.findViewById(R.id.et_content);
			// The & and + characters have meaning in form-encoded bodies, and the next assertions
			// check that they arrive unchanged.
			content.setText("希望增加物理 & 化学的教辅+习题集");
			edit.findViewById(R.id.btn_submit).performClick();
			AppDriver.idle(1500);
			UserCentreActions.Advice sent = server.data.advices.get(before);
			assertEquals("希望增加物理 & 化学的教辅+习题集", sent.adviceContent);
			assertEquals("10001", sent.userId);
			// The dialog's list button clears the editor and opens the user's feedback list.
			ShadowDialog.getLatestDialog().findViewById(R.id.iv_submit_dialog_view_list).performClick();
			assertEquals("", content.getText().toString());

			AdviceReturnActivity mine = Robolectric.buildActivity(AdviceReturnActivity.class,
					AppDriver.nextStarted(AdviceReturnActivity.class, 1000)).setup().get();
			AppDriver.idle(1500);
			ListView list = (ListView) mine.findViewById(R.id.lv_ad_list);
			// The ListView wraps its adapter to hold the footer, so rows are counted on the inner
			// adapter.
			ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			assertEquals(10, rows.getCount());
			// With first visible 0, 10 visible and 10 in total, the list counts as scrolled to its
			// end, which loads the next page. That page brings the count to 12 and shows the
			// footer.
			mine.onScroll(list, 0, 10, 10);
			AppDriver.idle(1500);
			assertEquals(12, rows.getCount());
			assertEquals(1, list.getFooterViewsCount());
			View first = rows.getView(0, null, list);
			// Row 0 is the new submission, whose title shows only the leading part of the text.
			assertEquals("希望增加物理 & 化学的教辅+习", ((TextView) first.findViewById(R.id.return_title)).getText().toString());
			// A reused row: the handled one's reply icon is not left on the waiting one.
			View reused = rows.getView(1, null, list);
			assertNotNull(((ImageView) reused.findViewById(R.id.iv_reply)).getDrawable());
			assertNull(((ImageView) rows.getView(0, reused, list).findViewById(R.id.iv_reply)).getDrawable());

			list.performItemClick(first, 0, 0);
			Intent opened = AppDriver.nextStarted(AdviceReturnDetailsActivity.class, 1000);
			// Status "0" belongs to the new entry, which has no reply yet; that is also why the
			// result area is hidden.
			assertEquals("0", opened.getStringExtra("status"));
			AdviceReturnDetailsActivity details = Robolectric.buildActivity(AdviceReturnDetailsActivity.class, opened).setup().get();
			AppDriver.idle(1500);
			assertEquals(sent.adviceContent, ((TextView) details.findViewById(R.id.advice_title)).getText().toString());
			// Splitting on "-", " " and ":" gives year, month, day, hour, minute and second. The
			// screen shows the first five as y年m月d日 h:m and drops the seconds.
			String[] time = sent.createTime.split("[- :]");
			assertEquals(time[0] + "年" + time[1] + "月" + time[2] + "日 " + time[3] + ":" + time[4],
					((TextView) details.findViewById(R.id.advice_sbtime)).getText().toString());
			assertEquals(View.GONE, details.findViewById(R.id.RL_result).getVisibility());

			// The row's bottom_wrapper is its delete action. It removes the entry on the server
			// and drops the row count from 12 to 11.
			first.findViewById(R.id.bottom_wrapper).performClick();
			AppDriver.idle(1500);
			assertFalse(server.data.advices.contains(sent));
			assertEquals(11, rows.getCount());
		} finally {
			server.data.advices.removeAll(older);
		}
	}

	@Test
	public void emptyTooLongOrEmojiFeedbackIsRefused() {
		EditAdviceReturnActivity edit = openEditor();
		EditText content = (EditText) edit.findViewById(R.id.et_content);
		int advices = server.data.advices.size();
		// Text of spaces only counts as empty, so nothing is posted.
		content.setText("  ");
		edit.findViewById(R.id.btn_submit).performClick();
		AppDriver.idle(500);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertEquals(advices, server.data.advices.size());

		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 199; i++) {
			text.append("字");
		}
		content.setText(text);
		content.setSelection(199);
		// Reaching 200 characters is already refused: the appended character is removed and the
		// text stays at 199.
		content.getText().append("多");
		assertEquals("反馈内容不能超过200字", ShadowToast.getTextOfLatestToast());
		assertEquals(text.toString(), content.getText().toString());

		content.setText("好");
		content.setSelection(1);
		// The emoji is a surrogate pair, and both halves are removed, leaving "好".
		content.getText().append("\uD83D\uDE00");
		assertEquals("暂不支持输入表情", ShadowToast.getTextOfLatestToast());
		assertEquals("好", content.getText().toString());
	}

	@Test
	public void aCharacterOverTheLimitOrAnEmojiIsCutWhereItWasTyped() {
		EditText content = (EditText) openEditor().findViewById(R.id.et_content);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 199; i++) {
			// Digits make each position distinct, so a cut in the wrong place would change the
			// text.
			text.append(i % 10);
		}
		content.setText(text);
		content.setSelection(199);
		content.getText().insert(199, "多");
		assertEquals(text.toString(), content.getText().toString());
		assertEquals(199, content.getSelectionEnd());
		content.setSelection(10);
		// Inserting in the middle checks that the cut happens at the insert position and not at
		// the end, and that the cursor returns to 10.
		content.getText().insert(10, "多");
		assertEquals(text.toString(), content.getText().toString());
		assertEquals(10, content.getSelectionEnd());

		content.setText("好书一本");
		content.setSelection(1);
		// The two-char emoji is removed from position 1, and the cursor goes back to 1.
		content.getText().insert(1, "\uD83D\uDE00");
		assertEquals("好书一本", content.getText().toString());
		assertEquals(1, content.getSelectionEnd());
	}
}
