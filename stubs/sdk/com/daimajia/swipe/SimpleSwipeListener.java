package com.daimajia.swipe;

/**
 * Stand-in for daimajia AndroidSwipeLayout's SimpleSwipeListener: a SwipeListener that does nothing, to override.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

	@Override
	public void onOpen(SwipeLayout layout) {
	}
}
