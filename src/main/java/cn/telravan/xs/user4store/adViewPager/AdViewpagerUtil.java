/*
 * Ad carousel. initVps builds one image page and one dot per URL, sets the adapter, and starts a
 * main-thread timer that advances one page every LOOP_DELAY ms, wrapping from the last page to the
 * first. Any page change, whether from a swipe or the timer, selects the matching dot. The loop
 * and the looping flag are shared state: startLoopViewPager posts only when not already looping,
 * stopLoopViewPager cancels the pending post, and a loop whose adapter has been replaced on the
 * ViewPager stops itself.
 */
package cn.telravan.xs.user4store.adViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.imageload.ViewPagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播: 每个图片地址一页, 下方一排圆点标出当前页; initVps 后每隔 LOOP_DELAY 毫秒自动翻到下一页
 * (末页后回到首页); 点击图片回调它的序号(即 urls 的下标)
 */
public class AdViewpagerUtil {
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final int LOOP_DELAY = 3000;

	public interface OnAdItemClickListener {
		void onItemClick(View v, int position);
	}

	private final Context context;
	private final ViewPager viewPager;
	private final LinearLayout dotLayout;
	/**
	 * Both values are in dp and are converted with the screen density in initVps.
	 */
	private final int dotSize, dotSpace;
	private final String[] urls;
	private OnAdItemClickListener listener;
	private PagerAdapter adapter;
	/**
	 * Bound to the main looper, so the loop always touches views on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Prevents the loop from being posted twice. It is cleared by stopLoopViewPager, or when the
	 * loop finds its adapter replaced.
	 */
	private boolean looping;

	private final Runnable loop = new Runnable() {
		@Override
		public void run() {
			// 刷新后新的轮播接管了这个 ViewPager: 这一个停下
			if (viewPager.getAdapter() != adapter) {
				looping = false;
				return;
			}
			// Wraps with a modulo, so with 3 URLs page 2 goes to page 0. urls must not be empty
			// here, because the modulo divides by its length.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.length);
			handler.postDelayed(this, LOOP_DELAY);
		}
	};

	/**
	 * @param dotSize  圆点的直径(dp)
	 * @param dotSpace 圆点的间距(dp)
	 * @param urls     各页图片的地址
	 * @param url      首个广告的链接; 点击按序号回调, 由调用方取各广告的链接, 这里不用它
	 */
	public AdViewpagerUtil(Context context, ViewPager viewPager, LinearLayout dotLayout, int dotSize, int dotSpace, String[] urls, String url) {
		this.context = context;
		this.viewPager = viewPager;
		this.dotLayout = dotLayout;
		this.dotSize = dotSize;
		this.dotSpace = dotSpace;
		this.urls = urls;
	}

	public void setOnAdItemClickListener(OnAdItemClickListener listener) {
		this.listener = listener;
	}

	/** 建好各页与圆点, 显示第一页并开始轮播 */
	public void initVps() {
		final List<View> pages = new ArrayList<>();
		float density = context.getResources().getDisplayMetrics().density;
		// Removes dots from an earlier call so the dot count matches urls.
		dotLayout.removeAllViews();
		for (int i = 0; i < urls.length; i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(urls[i], image);
			final int position = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, position);
					}
				}
			});
			pages.add(image);

			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.dot_selector);
			// Converts dp to pixels: dotSize 8 at density 2.0 gives 16 px, with any fraction
			// dropped.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (dotSize * density), (int) (dotSize * density));
			// Half the spacing goes on each side, so neighbouring dots end up dotSpace apart:
			// dotSpace 6 at density 2.0 gives 6 px per side and 12 px between dots.
			params.leftMargin = params.rightMargin = (int) (dotSpace * density / 2);
			dotLayout.addView(dot, params);
		}
		// Kept in a field so the loop can check whether it still owns the ViewPager.
		adapter = new ViewPagerAdapter(pages);
		viewPager.setAdapter(adapter);
		// 取代上一次轮播的监听
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// The listener is attached after setAdapter, so the dot for page 0 has to be selected by
		// hand.
		selectDot(0);
		startLoopViewPager();
	}

	public void startLoopViewPager() {
		// Calling start while already looping does nothing. The first turn comes LOOP_DELAY after
		// start.
		if (!looping) {
			looping = true;
			handler.postDelayed(loop, LOOP_DELAY);
		}
	}

	public void stopLoopViewPager() {
		looping = false;
		// Removing the pending post means the next start waits a fresh full delay.
		handler.removeCallbacks(loop);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			// Only the dot at position is marked selected. dot_selector draws the selected and
			// unselected looks.
			dotLayout.getChildAt(i).setSelected(i == position);
		}
	}
}
