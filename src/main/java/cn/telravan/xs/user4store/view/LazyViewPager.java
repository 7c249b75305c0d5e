package cn.telravan.xs.user4store.view;

import android.support.v4.view.ViewPager;

/**
 * 主页翻页监听的类型. 它就是 support ViewPager 的翻页监听, 所以 NoScrollViewPager(一个 ViewPager)
 * 的 setOnPageChangeListener 直接接收它
 */
public class LazyViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
		void onPageScrollStateChanged(int state);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);
	}
}
