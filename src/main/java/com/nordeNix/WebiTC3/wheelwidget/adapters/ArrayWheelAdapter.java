package com.nordeNix.WebiTC3.wheelwidget.adapters;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: one centred TextView per entry showing String.valueOf(item).
 *
 * @param <T> the element type
 */

public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	/** Default text size in sp */
	private static final int DEFAULT_TEXT_SIZE = 24;

	/** Horizontal padding of an item in dp */
	private static final int ITEM_PADDING_DP = 8;

	private final Context context;
	private final T[] items;
	private int textSize = DEFAULT_TEXT_SIZE;

	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	/**
	 * @param context the context used to create the item views
	 * @param items the wheel entries
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Sets the text size of the items.
	 * @param textSize the size in sp
	 */
	public void setTextSize(int textSize) {
		if (this.textSize != textSize) {
			this.textSize = textSize;
			notifyDataChanged();
		}
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = getTextView(convertView);
		view.setText(String.valueOf(items[index]));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		view.setText("");
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/** Tells the registered observers that the item views changed */
	private void notifyDataChanged() {
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}

	/** Reuses convertView if it is a TextView, else creates one; applies the item style */
	private TextView getTextView(View convertView) {
		TextView view;
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(context);
			// layout params are needed once the reused view has been measured
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			view.setMaxLines(1);
			int padding = Math.round(ITEM_PADDING_DP * context.getResources().getDisplayMetrics().density);
			view.setPadding(padding, 0, padding, 0);
		}
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		return view;
	}
}
