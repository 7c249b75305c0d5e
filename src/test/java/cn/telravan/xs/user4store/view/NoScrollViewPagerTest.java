/*
 * Builds a NoScrollViewPager with two blank pages in a bare activity. It swipes left with
 * synthetic touch events, once with noScroll on and once with it off, and compares the current
 * page each time.
 */
package cn.telravan.xs.user4store.view;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs rest on it: with noScroll set a swipe does not change the page. */
@RunWith(RobolectricTestRunner.class)
public class NoScrollViewPagerTest {

	@Test
	public void swipeTurnsThePageOnlyWhenScrollingIsOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NoScrollViewPager pager = new NoScrollViewPager(activity, null);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a blank view added to the container and returned as its own key,
				// which matches isViewFromObject.
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}
		});
		activity.setContentView(pager);
		// Idling runs layout, so the pager has the width the swipe coordinates are scaled by.
		shadowOf(Looper.getMainLooper()).idle();

		pager.setNoScroll(true);
		swipeLeft(pager);
		// With noScroll on, the swipe leaves the pager on page 0.
		assertEquals(0, pager.getCurrentItem());

		pager.setNoScroll(false);
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
	}

	/**
	 * Sends DOWN, three MOVEs and UP, 100 apart in event time, from 90% to 10% of the width at mid
	 * height. The drag covers 80% of the width, so a pager that accepts it moves to the next page.
	 */
	private static void swipeLeft(View view) {
		long down = SystemClock.uptimeMillis();
		float[] xs = {0.9f, 0.85f, 0.6f, 0.35f, 0.1f};
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + i * 100, action, xs[i] * view.getWidth(), view.getHeight() / 2, 0);
			view.dispatchTouchEvent(event);
			// The event goes back to MotionEvent's pool once it has been dispatched.
			event.recycle();
		}
	}
}
