/*
 * Ordered holder of one row's menu items; items is package-private so SwipeMenuListView can read
 * it directly.
 */
package cn.telravan.xs.user4store.swipelist;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单: 菜单项按加入的顺序从左到右排列, 序号即点击回调的 index
 */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
