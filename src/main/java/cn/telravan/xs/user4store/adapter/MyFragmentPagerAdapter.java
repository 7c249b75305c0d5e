/*
 * Pager adapter that serves the given fragment list by position, with the list size as the page
 * count.
 */
package cn.telravan.xs.user4store.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 主界面各页的适配器：页面就是传入的Fragment列表，按列表顺序排列，切走的页面只脱离不销毁
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
		super(fm);
		this.fragmentsList = fragmentsList;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the existing instance. FragmentPagerAdapter asks for it only when no fragment is
		// attached for that position yet.
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
