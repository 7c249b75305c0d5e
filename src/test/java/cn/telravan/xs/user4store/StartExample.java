package cn.telravan.xs.user4store;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.telravan.xs.user4store.activity.GuideActivity;
import cn.telravan.xs.user4store.activity.LoadingActivity;
import cn.telravan.xs.user4store.activity.MyActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;

import com.amap.api.location.AMapLocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README: mvn test -Dtest=StartExample): starts the backend stand-in, launches the app as
 * Android does (LoadingActivity under MyApplication), allows what the splash asks for, gives the phone a position
 * near a stand-in store, and runs until the main screen shows its home tab, printing each screen on the way.
 * It is left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	private static final int[] BOOKS = {R.id.tv_home_groom_left, R.id.tv_home_groom_right_t, R.id.tv_home_groom_right_b,
			R.id.tv_home_groom_left_mi, R.id.tv_home_groom_right_mi, R.id.tv_home_groom_left_bottom,
			R.id.tv_home_groom_right_bottom};

	@Test
	public void start() {
		System.out.println("backend stand-in on 127.0.0.1:" + TestServer.start().port());
		AMapLocationClient.setPosition(118.7975, 32.0585);
		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName() + " (asks for permissions: allowed)");
		AppDriver.allowPermissions(screen);
		Intent guide = AppDriver.nextStarted(GuideActivity.class, 10000);
		screen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		System.out.println("screen: GuideActivity, " + guide.getExtras().getStringArrayList("urls").size()
				+ " guide pictures, counting down: " + ((TextView) screen.findViewById(R.id.tv_guide_countdown)).getText());
		Intent main = AppDriver.nextStarted(MyActivity.class, 15000);
		System.out.println("logged in as " + SharedPrefenceUtils.get8String("user_ems", "userName", "") + ", store: "
				+ SharedPrefenceUtils.get8String("user_ems", "storeName", ""));
		screen = Robolectric.buildActivity(MyActivity.class, main).setup().get();
		AppDriver.idle(3000);
		System.out.println("screen: MyActivity, home tab");
		ViewPager ads = (ViewPager) screen.findViewById(R.id.vp_home_pager);
		System.out.println("  ads: " + (ads.getAdapter() == null ? 0 : ads.getAdapter().getCount()));
		for (int id : BOOKS) {
			System.out.println("  book: " + ((TextView) screen.findViewById(id)).getText());
		}
	}
}
