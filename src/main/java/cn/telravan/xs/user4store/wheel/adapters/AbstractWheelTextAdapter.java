/*
 * Builds each wheel row as a single-line, centred TextView showing getItemText(index), or empty
 * text for padding rows. getItem and getEmptyItem both go through getTextView, which reuses a
 * TextView passed back as convertView and styles a new one otherwise. Registered DataSetObservers
 * are kept in one DataSetObservable per adapter.
 */
package cn.telravan.xs.user4store.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose rows are plain centred TextViews showing getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	/**
	 * Holds the observers that registerDataSetObserver and unregisterDataSetObserver add and
	 * remove.
	 */
	private DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The text of the row at index; null shows an empty row.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		// Clearing the text matters when convertView is reused, since it may still show an earlier
		// item's text.
		view.setText(null);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	private TextView getTextView(View convertView) {
		// Any TextView is reused as it is, so its earlier padding, colour and size stay.
		if (convertView instanceof TextView)
			return (TextView) convertView;
		TextView view = new TextView(context);
		// 8 dp converted to pixels by the screen density; at density 2.0 this gives 16 px
		// vertically and 8 px on each side.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		view.setPadding(padding / 2, padding, padding / 2, padding);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setTextColor(0xFF333333);
		view.setSingleLine();
		// Together with setSingleLine, a long name ends in an ellipsis instead of wrapping and
		// changing the row height.
		view.setEllipsize(TextUtils.TruncateAt.END);
		return view;
	}
}
