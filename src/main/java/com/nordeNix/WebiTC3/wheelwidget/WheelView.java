package com.nordeNix.WebiTC3.wheelwidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.nordeNix.WebiTC3.wheelwidget.adapters.WheelViewAdapter;

/**
 * Vertical wheel that shows the current item in a highlight band with its neighbours
 * above and below. Dragging moves the current item by whole items.
 */

public class WheelView extends View
{
    /** Number of rows shown (odd, so the current item sits in the middle) */
    private static final int VISIBLE_ITEMS = 5;

    /** Height of one row in dp; a drag of this height moves one item */
    private static final int ITEM_HEIGHT_DP = 50;

    /** Highlight band colour behind the current item */
    private static final int BAND_COLOR = 0x4033B5E5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private final int itemHeight;

    // Drag state
    private boolean dragging = false;
    private float dragStartY;
    private float lastY;
    private int dragStartItem;
    /** Pixels the rows are shifted while dragging (positive = content moved up) */
    private float dragOffset;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /** Item views handed back to the adapter for reuse, one per drawn row */
    private final View[] rowViews = new View[VISIBLE_ITEMS + 2];

    private final Paint bandPaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = Math.max(1, Math.round(ITEM_HEIGHT_DP * density));
        bandPaint.setColor(BAND_COLOR);
        bandPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the adapter that supplies the item views.
     */
    public void setViewAdapter(WheelViewAdapter adapter)
    {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        Arrays.fill(rowViews, null);
        onDataChanged();
    }

    /**
     * Returns the index of the current item.
     */
    public int getCurrentItem()
    {
        return currentItem;
    }

    /**
     * Positions the wheel on the given item. Indexes outside the adapter's range are clamped;
     * without items the call is ignored. Changing listeners hear a change, scrolling listeners
     * hear nothing.
     */
    public void setCurrentItem(int index)
    {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        setItem(clamp(index, count));
        if (dragging) {
            // continue an ongoing drag from the new position
            dragStartItem = currentItem;
            dragStartY = lastY;
            dragOffset = 0;
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener)
    {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener)
    {
        scrollingListeners.add(listener);
    }

    // ***** Touch ***************************************

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            dragging = true;
            dragStartY = event.getY();
            lastY = dragStartY;
            dragStartItem = currentItem;
            dragOffset = 0;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                l.onScrollingStarted(this);
            }
            return true;

        case MotionEvent.ACTION_MOVE:
            if (!dragging) {
                return false;
            }
            dragTo(event.getY());
            return true;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!dragging) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                dragTo(event.getY());
            }
            dragging = false;
            dragOffset = 0;   // snap onto the current item
            invalidate();
            for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
            return true;

        default:
            return dragging;
        }
    }

    /**
     * Moves the current item by the drag distance in whole items, rounded to the nearest item.
     * Finger up (smaller y) moves to higher indexes.
     */
    private void dragTo(float y)
    {
        lastY = y;
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float distance = dragStartY - y;
        int steps = Math.round(Math.abs(distance) / itemHeight);
        if (distance < 0) {
            steps = -steps;
        }
        int target = clamp(dragStartItem + steps, count);

        // leftover pixels, for a smooth look while the finger is down
        dragOffset = distance - (target - dragStartItem) * (float) itemHeight;
        if ((target == 0 && dragOffset < 0) || (target == count - 1 && dragOffset > 0)) {
            dragOffset = 0;
        }

        setItem(target);
        invalidate();
    }

    // ***** Layout and drawing ***************************

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = Math.max(getMaxItemWidth() + getPaddingLeft() + getPaddingRight(),
                getSuggestedMinimumWidth());
        int height = Math.max(VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        int width = right - left;
        if (width <= 0 || bottom <= top) {
            return;
        }

        // highlight band in the middle
        float centerTop = top + (bottom - top - itemHeight) / 2f;
        canvas.drawRect(left, centerTop, right, centerTop + itemHeight, bandPaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        int half = rowViews.length / 2;
        for (int row = 0; row < rowViews.length; row++) {
            int index = currentItem - half + row;
            if (index < 0 || index >= count) {
                continue;
            }
            View item = viewAdapter.getItem(index, rowViews[row], null);
            rowViews[row] = item;
            if (item == null) {
                continue;
            }
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, itemHeight);

            canvas.save();
            canvas.translate(left, centerTop + (index - currentItem) * itemHeight - dragOffset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    // ***** Helpers *************************************

    private int getItemsCount()
    {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private static int clamp(int index, int count)
    {
        return Math.max(0, Math.min(index, count - 1));
    }

    /** Sets the current item and tells the changing listeners if it differs */
    private void setItem(int index)
    {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    /** Widest item view, measured without limits */
    private int getMaxItemWidth()
    {
        int count = getItemsCount();
        int max = 0;
        View convert = null;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < count; i++) {
            View item = viewAdapter.getItem(i, convert, null);
            if (item == null) {
                continue;
            }
            item.measure(unspecified, unspecified);
            max = Math.max(max, item.getMeasuredWidth());
            convert = item;
        }
        return max;
    }

    /** Adapter data or adapter changed: keep the current item in range and redraw */
    private void onDataChanged()
    {
        int count = getItemsCount();
        if (count > 0) {
            setItem(clamp(currentItem, count));
        }
        requestLayout();
        invalidate();
    }
}
