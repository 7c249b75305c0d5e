/*
 * Drives the personal-info screen against the StandInServer. Before each test, a profile for user
 * 10002 is seeded on the server. Each test opens the screen, edits fields through dialogs, the
 * school screen and the photo picker, and checks what the server's profile holds after a save.
 * Results for the camera, album and crop requests are fed back through Robolectric's shadow
 * activity, in the order the screen asks for them. Other tests cover the offline page, leaving
 * with or without unsaved changes, and destroying the screen before the profile reply arrives.
 */
package cn.telravan.xs.user4store.activity.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.assisutils.ImageUtils;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.ProfileActions;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.webutils.methods.BaseJsScope;
import cn.telravan.xs.user4store.webutils.methods.ConnectFailedJsScope;
import cn.telravan.xs.user4store.webutils.methods.SchoolInfoJsScope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {
	/**
	 * This is the server's own profile object, taken by reference, so the values seeded here are
	 * what the screen loads, and later assertions see whatever a save wrote.
	 */
	private ProfileActions.Profile profile;

	@Before
	public void signedInWithAProfile() {
		StandInServer server = TestServer.start();
		// The stored userId decides which server user's profile the screen loads.
		SharedPrefenceUtils.save2String("user_ems", "userId", "10002");
		profile = server.user("10002").profile;
		profile.nickName = "小李";
		profile.realName = "李四";
		profile.birthDay = "2015-03-01";
		// Sex "1" is what the screen displays as "女".
		profile.sex = "1";
	}

	/**
	 * Reads any TextView by id; EditText fields work too, because EditText extends TextView.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a button of the dialog on top; its click arrives through the main looper. */
	private static void tap(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles so that the click posted to the main looper runs before the caller asserts.
		AppDriver.idle(100);
	}

	@Test
	public void fromTheUserCentreTheSchoolANewNicknameAndAnAlbumPictureAreSaved() throws Exception {
		UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
		// Robolectric only records started intents, so the intent returned by nextStarted is used
		// to build the activity the page asked for.
		BaseJsScope.intentWith((WebView) centre.findViewById(R.id.webview), "user.PersonInfoActivity", 0, 0);
		PersonInfoActivity screen = Robolectric.buildActivity(PersonInfoActivity.class,
				AppDriver.nextStarted(PersonInfoActivity.class, 2000)).setup().get();
		// Gives the profile request time to be answered and shown.
		AppDriver.idle(1500);
		assertEquals("小李", text(screen, R.id.nickname));
		assertEquals("女", text(screen, R.id.sex));

		screen.findViewById(R.id.rl_birth).performClick();
		// The picker in the birthday dialog starts on the stored birth year.
		DatePicker picker = (DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.date_picker);
		assertEquals(2015, picker.getYear());
		// DatePicker months count from zero, so month 4 is saved as month 05 in the birthday.
		picker.updateDate(2012, 4, 20);
		tap(DialogInterface.BUTTON_POSITIVE);
		// The expected age is only the difference between the current year and the picked year;
		// month and day are ignored.
		int age = Calendar.getInstance().get(Calendar.YEAR) - 2012;
		assertEquals(age + "岁", text(screen, R.id.age));
		screen.findViewById(R.id.rl_sex).performClick();
		// Item 0 of the sex list shows "男", which the save stores as sex "0".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("男", text(screen, R.id.sex));
		((EditText) screen.findViewById(R.id.relname)).setText("李小四");

		// RL_add opens the school screen, which is built from its recorded intent.
		screen.findViewById(R.id.RL_add).performClick();
		SchoolInfoActivity school = Robolectric.buildActivity(SchoolInfoActivity.class,
				AppDriver.nextStarted(SchoolInfoActivity.class, 1000)).setup().get();
		// Answers as the school page would; the screen saves the chosen school in preferences and
		// finishes.
		SchoolInfoJsScope.refreshHomeInfo((WebView) school.findViewById(R.id.webview), new JSONObject("{areaCode:'320100',"
				+ " areaCodeCounty:'320106', schoolLevel:'2', schoolId:'5002', schoolName:'鼓楼第一中学', gradeCode:'21', gradeName:'七年级'}"));
		assertTrue(school.isFinishing());
		assertEquals("鼓楼第一中学", SharedPrefenceUtils.get8String("user_ems", "schoolName", ""));
		// The county code is stored under the key areaCodeCountyAgo.
		assertEquals("320106", SharedPrefenceUtils.get8String("user_ems", "areaCodeCountyAgo", ""));

		((EditText) screen.findViewById(R.id.nickname)).setText("阿李");
		screen.findViewById(R.id.headImg).performClick();
		// The photo source choice is a popup window, reached as the application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_album).performClick();
		// Grants the requested permissions before the album request is read.
		AppDriver.allowPermissions(screen);
		ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(5002, album.requestCode);
		// Returns a picked image uri with RESULT_OK; the screen follows this with a crop request.
		shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(5003, crop.requestCode);
		byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
		// The cropped picture is read from ImageUtils.urlString; this supplier makes the content
		// resolver return these bytes, which the save must send as Base64 without line breaks.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(Uri.parse(ImageUtils.urlString),
				() -> new ByteArrayInputStream(picture));
		// The crop result carries no data; the screen reads the picture from the registered uri.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);

		// iv_top_right saves; the server's profile changes only once the reply has been handled,
		// hence the idle.
		screen.findViewById(R.id.iv_top_right).performClick();
		AppDriver.idle(1500);
		assertEquals("阿李", profile.nickName);
		assertEquals("李小四", profile.realName);
		assertEquals("2012-05-20", profile.birthDay);
		assertEquals(age, profile.age);
		assertEquals("0", profile.sex);
		assertEquals(Base64.encodeToString(picture, Base64.NO_WRAP), profile.picImg);
		assertEquals("个人资料修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void offlineTheNoInfoPageReloadsAndAnEmptyNicknameIsRefused() {
		// The current network info is kept so it can be restored after the offline start.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the screen start in its offline state.
		shadowOf(cm).setActiveNetworkInfo(null);
		PersonInfoActivity screen = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		WebView noInfo = (WebView) screen.findViewById(R.id.webview);
		// Offline, the screen loads noInfo.html and hides the info scroll view.
		assertEquals("file:///android_asset/html/noInfo.html", shadowOf(noInfo).getLastLoadedUrl());
		assertEquals(View.GONE, screen.findViewById(R.id.sv_userInfo_view).getVisibility());

		// The network is restored first, so the reload the page asks for can succeed.
		shadowOf(cm).setActiveNetworkInfo(online);
		ConnectFailedJsScope.reLoadInfo(noInfo);
		AppDriver.idle(1500);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sv_userInfo_view).getVisibility());
		assertEquals("小李", text(screen, R.id.nickname));

		((EditText) screen.findViewById(R.id.nickname)).setText(" ");
		screen.findViewById(R.id.iv_top_right).performClick();
		AppDriver.idle(500);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertEquals("小李", profile.nickName);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void backLeavesDirectlyUnchangedAndAsksAfterACameraPictureThenSavesIt() {
		// With nothing changed, the top-left back button finishes at once.
		PersonInfoActivity unchanged = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		AppDriver.idle(1500);
		unchanged.findViewById(R.id.iv_top_left).performClick();
		assertTrue(unchanged.isFinishing());

		PersonInfoActivity screen = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		AppDriver.idle(1500);
		screen.findViewById(R.id.headImg).performClick();
		// The camera button takes the camera path, whose request code is 5001.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photograph).performClick();
		AppDriver.allowPermissions(screen);
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(5001, camera.requestCode);
		// The camera result carries no data; the picture is at the uri the screen put in
		// EXTRA_OUTPUT, which the crop request must use, as the next assertions check.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(5003, crop.requestCode);
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A real 30 by 30 JPEG, so the screen can decode it and show it as a BitmapDrawable.
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(Uri.parse(ImageUtils.urlString),
				() -> new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
		AppDriver.idle(1000);
		assertTrue(((ImageView) screen.findViewById(R.id.headImg)).getDrawable() instanceof BitmapDrawable);

		// After a picture change, back does not finish; it shows an unsaved-changes dialog, and
		// its positive button saves and then finishes.
		screen.onBackPressed();
		assertEquals("资料已修改，尚未保存", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(screen.isFinishing());
		tap(DialogInterface.BUTTON_POSITIVE);
		AppDriver.idle(1500);
		assertEquals(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP), profile.picImg);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void leavingBeforeTheInfoArrivesDropsTheReply() {
		// The screen is destroyed before its profile request is answered; idling afterwards
		// delivers that reply to a destroyed activity, and the test passes only if nothing throws.
		ActivityController<PersonInfoActivity> screen = Robolectric.buildActivity(PersonInfoActivity.class).setup();
		screen.pause().stop().destroy();
		AppDriver.idle(1500);
		assertTrue(screen.get().isDestroyed());
	}
}
