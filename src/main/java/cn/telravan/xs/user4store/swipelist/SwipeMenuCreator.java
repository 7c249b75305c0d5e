/*
 * SwipeMenuListView calls create once for each newly built row, without passing the row's
 * position.
 */
package cn.telravan.xs.user4store.swipelist;

/**
 * 为列表的一行建侧滑菜单(依次 addMenuItem)
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
