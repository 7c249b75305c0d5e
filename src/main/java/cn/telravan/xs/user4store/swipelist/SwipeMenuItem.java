/*
 * Collects the look of one menu item for SwipeMenuListView, which reads the package-private fields
 * when it builds the row's TextViews. width becomes the item view's layout width in pixels, and
 * titleColor is a color value, not a resource id. Fields that are never set stay null or 0.
 */
package cn.telravan.xs.user4store.swipelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 侧滑菜单的一项: 背景(颜色或图片资源)、宽度(像素)、文字及其颜色与大小(sp)
 */
public class SwipeMenuItem {
	private final Context context;
	Drawable background;
	int width;
	String title;
	int titleColor;
	int titleSize;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(int resId) {
		background = ContextCompat.getDrawable(context, resId);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(int resId) {
		title = context.getString(resId);
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}
}
