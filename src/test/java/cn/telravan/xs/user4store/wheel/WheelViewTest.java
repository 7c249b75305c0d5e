/*
 * Checks with Robolectric that a WheelView over three areas tells its changing listeners once when
 * the current item moves, and not when the same item is set again.
 */
package cn.telravan.xs.user4store.wheel;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import cn.telravan.xs.user4store.wheel.adapters.ArrayWheelAdapter;
import cn.telravan.xs.user4store.wheel.entity.Area;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void settingAnotherItemTellsTheChangingListeners() {
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<Area> cities = new ArrayList<Area>();
		cities.add(new Area("320100", "南京市"));
		cities.add(new Area("320500", "苏州市"));
		cities.add(new Area("330100", "杭州市"));
		WheelView wheel = new WheelView(context, null);
		final ArrayList<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				// Records the old value, the new value and the wheel's item at callback time, so
				// the expected text also proves the item is already updated when listeners run.
				changes.add(oldValue + ">" + newValue + ":" + w.getCurrentItem());
			}
		});
		wheel.setViewAdapter(new ArrayWheelAdapter<Area>(context, cities));

		wheel.setCurrentItem(2);
		assertEquals(2, wheel.getCurrentItem());
		wheel.setCurrentItem(2);
		// One entry only, 0 to 2 with current item 2; the repeated setCurrentItem(2) must add
		// nothing.
		assertEquals("[0>2:2]", changes.toString());
	}
}
