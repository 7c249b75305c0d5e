/*
 * A ViewPager whose touch handling a flag can switch off, while setCurrentItem keeps working.
 */
package cn.telravan.xs.user4store.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉滑动翻页的 ViewPager: setNoScroll(true) 后不理会滑动, 只能用 setCurrentItem 换页(主页底部的标签)
 */
public class NoScrollViewPager extends ViewPager {
	private boolean noScroll = false;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false without calling super handles nothing, so swipes do not move the pages.
		return !noScroll && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting leaves every touch to the children, so the pager never takes over a
		// horizontal drag.
		return !noScroll && super.onInterceptTouchEvent(ev);
	}
}
