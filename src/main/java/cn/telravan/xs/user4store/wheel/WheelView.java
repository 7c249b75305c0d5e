package cn.telravan.xs.user4store.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.telravan.xs.user4store.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker. It shows the rows of its WheelViewAdapter around the current item, the
 * current one in the middle between two lines. Dragging or flinging the rows moves the current
 * item (changing listeners hear each change, scrolling listeners the start and the end of the
 * move); a tap on a row is reported to the clicking listeners.
 */
public class WheelView extends LinearLayout {
	/** Rows in sight; the current item is the middle one. */
	private static final int VISIBLE_ITEMS = 5;
	/** Rows built: one more above and below, which come into sight while the rows move. */
	private static final int ROWS = VISIBLE_ITEMS + 2;
	private static final int FLING_LIMIT = 0x7FFFFFF;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	/** How far the rows are moved from their rest place, in pixels (down is positive). */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed;
	private float downY;
	private float lastTouchedY;
	private int lastScrollY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private Paint linePaint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildRows();
		}

		@Override
		public void onInvalidated() {
			buildRows();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null)
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null)
			viewAdapter.registerDataSetObserver(dataObserver);
		buildRows();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Shows the item at index in the middle; the changing listeners hear it when index differs
	 * from the current item. An index outside the adapter is ignored.
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount())
			return;
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeItem(index);
		positionRows();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeItem(int index) {
		int old = currentItem;
		currentItem = index;
		buildRows();
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners)
				listener.onChanged(this, old, index);
		}
	}

	/**
	 * Fills the rows from the adapter, reusing the row views already there.
	 */
	private void buildRows() {
		if (viewAdapter == null) {
			removeAllViews();
			return;
		}
		int count = viewAdapter.getItemsCount();
		for (int i = 0; i < ROWS; i++) {
			int index = currentItem - ROWS / 2 + i;
			View old = getChildAt(i);
			View row = index >= 0 && index < count ? viewAdapter.getItem(index, old, this)
					: viewAdapter.getEmptyItem(old, this);
			if (row != old) {
				if (old != null)
					removeViewAt(i);
				addView(row, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	private int getItemHeight() {
		View row = getChildAt(0);
		int height = row == null ? 0 : row.getMeasuredHeight();
		return height > 0 ? height : (int) (40 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Scrolls the content so that the middle row, moved by scrollingOffset, sits in the middle.
	 */
	private void positionRows() {
		int h = getItemHeight();
		scrollTo(0, ROWS / 2 * h + h / 2 - getHeight() / 2 - scrollingOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getMeasuredWidth(),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		positionRows();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float half = getItemHeight() / 2f;
		float middle = getScrollY() + getHeight() / 2f;
		canvas.drawLine(0, middle - half, getWidth(), middle - half, linePaint);
		canvas.drawLine(0, middle + half, getWidth(), middle + half, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downY = y;
			lastTouchedY = y;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed && Math.abs(y - downY) > touchSlop) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners)
					listener.onScrollingStarted(this);
			}
			if (isScrollingPerformed) {
				int delta = (int) (y - lastTouchedY);
				lastTouchedY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (isScrollingPerformed) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(velocity) > minFlingVelocity) {
					lastScrollY = 0;
					scroller.fling(0, 0, 0, velocity, 0, 0, -FLING_LIMIT, FLING_LIMIT);
					postInvalidateOnAnimation();
				} else
					justify();
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP)
				clickAt(y);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Moves the rows by delta pixels; every whole row passed changes the current item. At the
	 * first and the last item the rows move at most half a row further.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0)
			return;
		int h = getItemHeight();
		scrollingOffset += delta;
		int index = Math.max(0, Math.min(count - 1, currentItem - scrollingOffset / h));
		scrollingOffset -= (currentItem - index) * h;
		if (index == 0 && scrollingOffset > h / 2 || index == count - 1 && scrollingOffset < -h / 2) {
			scrollingOffset = scrollingOffset > 0 ? h / 2 : -h / 2;
			scroller.forceFinished(true);
		}
		if (index != currentItem)
			changeItem(index);
		positionRows();
	}

	/**
	 * Brings the nearest row to the middle, then ends the scrolling.
	 */
	private void justify() {
		int h = getItemHeight();
		int target = scrollingOffset > h / 2 ? h : scrollingOffset < -h / 2 ? -h : 0;
		if (target == scrollingOffset || getItemsCount() == 0) {
			scrollingOffset = 0;
			positionRows();
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners)
					listener.onScrollingFinished(this);
			}
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, target - scrollingOffset, 200);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset())
			return;
		int y = scroller.getCurrY();
		int delta = y - lastScrollY;
		lastScrollY = y;
		if (delta != 0)
			doScroll(delta);
		if (scroller.isFinished())
			justify();
		else
			postInvalidateOnAnimation();
	}

	private void clickAt(float y) {
		int index = currentItem - ROWS / 2 + (int) ((y + getScrollY()) / getItemHeight());
		if (index < 0 || index >= getItemsCount())
			return;
		for (OnWheelClickedListener listener : clickingListeners)
			listener.onItemClicked(this, index);
	}
}
