package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for daimajia AndroidSwipeLayout's SwipeLayout (1.1.x API; no registry serves that build here), written from
 * the app's calls: the first child is the bottom view, placed at the drag edge; the last child is the surface, which a
 * drag along the edge's axis moves to reveal the bottom view. Released past half way it stays open, else it closes.
 * A tap on a closed row clicks the list item; a tap on the surface of an open row closes it.
 */
public class SwipeLayout extends FrameLayout {

	public enum DragEdge {Left, Right, Top, Bottom}

	public interface SwipeListener {
		void onOpen(SwipeLayout layout);
	}

	private final List<SwipeListener> listeners = new ArrayList<>();
	private final int touchSlop;
	private DragEdge dragEdge = DragEdge.Right;
	private float downX, downY, startOffset;
	private boolean dragging, open;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragEdge(DragEdge dragEdge) {
		this.dragEdge = dragEdge;
		requestLayout();
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	public void open() {
		moveTo(range());
		if (!open) {
			open = true;
			for (SwipeListener listener : new ArrayList<>(listeners)) {
				listener.onOpen(this);
			}
		}
	}

	public void close() {
		moveTo(0);
		open = false;
	}

	private boolean horizontal() {
		return dragEdge == DragEdge.Left || dragEdge == DragEdge.Right;
	}

	/** Signed offset of the surface when fully open. */
	private float range() {
		View bottom = getChildAt(0);
		float size = horizontal() ? bottom.getWidth() : bottom.getHeight();
		return dragEdge == DragEdge.Right || dragEdge == DragEdge.Bottom ? -size : size;
	}

	private View surface() {
		return getChildAt(getChildCount() - 1);
	}

	private float offset() {
		return horizontal() ? surface().getTranslationX() : surface().getTranslationY();
	}

	private void moveTo(float offset) {
		if (horizontal()) {
			surface().setTranslationX(offset);
		} else {
			surface().setTranslationY(offset);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View view = getChildAt(0);
		int x = dragEdge == DragEdge.Right ? getWidth() - view.getWidth() : 0;
		int y = dragEdge == DragEdge.Bottom ? getHeight() - view.getHeight() : 0;
		view.layout(x, y, x + view.getWidth(), y + view.getHeight());
	}

	/** A closed layout keeps every touch (the bottom view is hidden); an open one lets its children have taps. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		return !open || dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean tap = ev.getActionMasked() == MotionEvent.ACTION_UP && !dragging;
		track(ev);
		if (tap && open) {
			close();
		} else if (tap && getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) getParent();
			int position = list.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
		}
		return true;
	}

	private void track(MotionEvent ev) {
		float along = horizontal() ? ev.getX() - downX : ev.getY() - downY;
		float across = horizontal() ? ev.getY() - downY : ev.getX() - downX;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				startOffset = offset();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(along) > touchSlop && Math.abs(along) > Math.abs(across)) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (dragging) {
					float range = range();
					float offset = Math.max(Math.min(range, 0), Math.min(Math.max(range, 0), startOffset + along));
					moveTo(offset);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					if (Math.abs(offset()) > Math.abs(range()) / 2) {
						open();
					} else {
						close();
					}
				}
				dragging = false;
				break;
		}
	}
}
