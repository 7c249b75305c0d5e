package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

/**
 * Stand-in for daimajia AndroidSwipeLayout's BaseSwipeAdapter: a row is made once by generateView and filled by
 * fillValues each time it is shown; a reused row starts closed.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = generateView(position, parent);
		} else {
			((SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position))).close();
		}
		fillValues(position, view);
		return view;
	}
}
