/*
 * Wraps every row of a ListView in a MenuRow that lays the row's own view and a menu side by side,
 * and scrolls horizontally to reveal the menu. setAdapter substitutes MenuAdapter, which builds or
 * recycles the MenuRows. Touch events from both onInterceptTouchEvent and onTouchEvent go through
 * swipe, which decides per gesture whether it is a horizontal swipe, drags touchRow, and on
 * release snaps the row open or closed. openRow remembers the open row, so the next touch
 * elsewhere closes it.
 */
package cn.telravan.xs.user4store.swipelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可侧滑出菜单的列表: 一行向左滑露出 SwipeMenuCreator 为它建的菜单(松手时滑过一半就停在打开处, 否则合上),
 * 点击菜单项回调 OnMenuItemClickListener(行号, 菜单, 菜单项序号) 并合上该行; 同时只有一行是打开的
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Per-gesture states: UNDECIDED until the finger passes touchSlop, then SWIPING or NOT_SWIPING
	 * for the rest of the gesture.
	 */
	private static final int UNDECIDED = 0, SWIPING = 1, NOT_SWIPING = 2;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int touchSlop;
	private float downX, downY;
	/**
	 * Scroll offset of touchRow at ACTION_DOWN, so dragging a row that is already open starts from
	 * its open position.
	 */
	private int startScroll;
	private int state;
	private MenuRow touchRow, openRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true here takes the gesture away from child views once a swipe has started.
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/** 跟踪横向滑动; 事件属于一次侧滑时返回 true */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				state = UNDECIDED;
				// Off any row, pointToPosition gives INVALID_POSITION, getChildAt returns null and
				// touchRow stays null.
				View view = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
				touchRow = view instanceof MenuRow ? (MenuRow) view : null;
				if (openRow != null && openRow != touchRow) {
					openRow.scrollTo(0, 0);
					openRow = null;
				}
				if (touchRow != null) {
					startScroll = touchRow.getScrollX();
				}
				// DOWN is never consumed, so the list and its children still see the start of a
				// tap or scroll.
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				// The vertical test runs first, so a move past the slop on both axes counts as a
				// list scroll.
				if (state == UNDECIDED && Math.abs(ev.getY() - downY) > touchSlop) {
					state = NOT_SWIPING;
				} else if (state == UNDECIDED && Math.abs(dx) > touchSlop && touchRow != null && touchRow.menuWidth() > 0) {
					state = SWIPING;
					getParent().requestDisallowInterceptTouchEvent(true);
					// 列表自己不再把这次触摸当作点击或滚动
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (state == SWIPING) {
					// The scroll is clamped to [0, menuWidth]. With menuWidth 200 and a closed
					// row, moving left 80 px gives dx -80 and scrollX 80, and moving right stays
					// at 0. From an open row at 200, moving right 50 gives 150.
					touchRow.scrollTo(Math.max(0, Math.min(touchRow.menuWidth(), startScroll - (int) dx)), 0);
				}
				return state == SWIPING;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state != SWIPING) {
					return false;
				}
				state = UNDECIDED;
				// The row snaps at half the menu: with menuWidth 200, scrollX 120 opens fully to
				// 200 and 90 closes to 0.
				boolean open = touchRow.getScrollX() > touchRow.menuWidth() / 2;
				touchRow.scrollTo(open ? touchRow.menuWidth() : 0, 0);
				openRow = open ? touchRow : null;
				return true;
		}
		return state == SWIPING;
	}

	/** 一行: 左边是原来的行, 右边紧接着菜单; 横向滚动露出菜单 */
	private class MenuRow extends ViewGroup {
		private final SwipeMenu menu = new SwipeMenu();
		private final LinearLayout menuView;
		private View content;
		private int position;

		MenuRow(Context context) {
			super(context);
			// Without a creator the menu stays empty, menuWidth is 0, and swipe never enters
			// SWIPING for this row.
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			menuView = new LinearLayout(context);
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView itemView = new TextView(context);
				itemView.setGravity(Gravity.CENTER);
				itemView.setText(item.title);
				itemView.setTextColor(item.titleColor);
				itemView.setTextSize(item.titleSize);
				itemView.setBackground(item.background);
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// This scrollTo belongs to the enclosing MenuRow and closes the row before
						// the callback. position is read at click time, so a recycled row reports
						// its current item.
						scrollTo(0, 0);
						openRow = null;
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		int menuWidth() {
			// This is the measured width, so it is 0 before the first measure; after onMeasure it
			// is the sum of the item widths.
			return menuView.getMeasuredWidth();
		}

		void setContent(View view) {
			if (view != content) {
				removeView(content);
				content = view;
				addView(view, 0);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, content.getLayoutParams().height));
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			content.layout(0, 0, width, content.getMeasuredHeight());
			// The menu sits just past the right edge, so a scrollX equal to menuWidth shows all of
			// it.
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
		}
	}

	/** 把原来的每一行包成 MenuRow; 原适配器的数据变化照样通知列表 */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwarding the wrapped adapter's notifications is what refreshes the list when the
			// caller's data changes.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			// View types are forwarded so a recycled MenuRow's content matches the type the
			// wrapped adapter expects.
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
			// The row's old content is passed as convertView so the wrapped adapter can recycle
			// its own view.
			row.setContent(adapter.getView(position, row.content, parent));
			row.position = position;
			// A recycled row is reset to closed, whatever scroll it had before.
			row.scrollTo(0, 0);
			return row;
		}
	}
}
