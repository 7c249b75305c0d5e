/*
 * Turns a list of image URLs into full-screen ViewPager pages and keeps a position counter in two
 * text views in step with paging. setListImage inflates one page per URL, starts each image
 * loading, installs a fresh adapter and hides the given scroll view behind the pager. destory
 * detaches the adapter and drops the page views and the activity.
 */
package cn.telravan.xs.user4store.view;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.imageload.ViewPagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情的全屏看图: 在 linear_good_details_zoom 里用 ViewPager 翻看图书的图片, 左右两个 TextView 显示
 * "当前第几张" 与 "/总张数"; 打开时隐藏详情的 ScrollView, GoodsDetailsActivity 返回时再恢复它并清空
 * adapter、mViews 与 viewPager
 */
public class GoodsDetailsZoom {
	public PagerAdapter adapter;
	/**
	 * The current page views. showCount reads their size as the total, so the list must be filled
	 * before the counter is shown.
	 */
	public List<View> mViews = new ArrayList<>();
	public ViewPager viewPager;

	private Activity activity;
	private DisplayImageOptions options;
	private LinearLayout layout;
	private TextView tvLeft, tvRight;

	public GoodsDetailsZoom(Activity activity, DisplayImageOptions options, ViewPager viewPager, LinearLayout layout, TextView tvLeft, TextView tvRight) {
		this.activity = activity;
		this.options = options;
		this.viewPager = viewPager;
		this.layout = layout;
		this.tvLeft = tvLeft;
		this.tvRight = tvRight;
		// Registered only once here, so repeated setListImage calls do not stack listeners.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCount(position);
			}
		});
	}

	/** 全屏显示 urls 的图片, 从第 index 张开始, 并隐藏 scrollView */
	public void setListImage(List<String> urls, int index, ScrollView scrollView) {
		// Cleared first, so a later call replaces the pages instead of appending to them.
		mViews.clear();
		for (String url : urls) {
			View view = activity.getLayoutInflater().inflate(R.layout.part_showimage_viewpager, null);
			view.findViewById(R.id.iv_show_iamge_normal).setVisibility(View.GONE);
			ImageView image = (ImageView) view.findViewById(R.id.iv_show_iamge_zoom);
			image.setVisibility(View.VISIBLE);
			// Each URL is trimmed first. Universal Image Loader loads asynchronously, so pages
			// appear before their images arrive.
			ImageLoader.getInstance().displayImage(url.trim(), image, options);
			mViews.add(view);
		}
		// The adapter gets its own copy of the list, so later clears of mViews do not take away
		// the pages it shows.
		adapter = new ViewPagerAdapter(new ArrayList<>(mViews));
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index, false);
		// The counter is set directly here instead of waiting for the page-change callback for the
		// first page shown.
		showCount(index);
		layout.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
	}

	public void destory() {
		viewPager.setAdapter(null);
		adapter = null;
		mViews.clear();
		// After this, setListImage cannot inflate pages, because it needs the activity.
		activity = null;
	}

	private void showCount(int position) {
		tvLeft.setText(String.valueOf(position + 1));
		// Position 2 of 5 pages shows 3 and /5.
		tvRight.setText("/" + mViews.size());
	}
}
