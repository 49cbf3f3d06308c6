/*
 * A stand-in for the kankan wheel widget (android-wheel): shows the adapter's current item between
 * its neighbours, dimmed. Dragging up or down turns to the next or previous items, one per item
 * height; tapping a neighbour turns to it.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private float downY;
	private int downItem;
	private boolean dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		setCurrentItem(currentItem);
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Turns to the item at index, held within the adapter's items, and tells the listeners. */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		int oldItem = currentItem;
		currentItem = Math.max(0, Math.min(index, count - 1));
		removeAllViews();
		if (count == 0) {
			return;
		}
		addItem(currentItem - 1, 0.4f);
		addItem(currentItem, 1f);
		addItem(currentItem + 1, 0.4f);
		if (oldItem != currentItem) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, oldItem, currentItem);
			}
		}
	}

	/** A missing neighbour keeps its place with an invisible copy of the current item. */
	private void addItem(int index, float alpha) {
		boolean exists = index >= 0 && index < viewAdapter.getItemsCount();
		View item = viewAdapter.getItem(exists ? index : currentItem, null, this);
		item.setAlpha(alpha);
		item.setVisibility(exists ? VISIBLE : INVISIBLE);
		addView(item);
	}

	/** The height of one item, or 40 dp before the wheel is laid out. */
	private float itemHeight() {
		if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
			return getChildAt(0).getHeight();
		}
		return 40 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			dragged = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			int steps = (int) ((downY - event.getY()) / itemHeight());
			if (steps != 0) {
				dragged = true;
			}
			if (downItem + steps != currentItem) {
				setCurrentItem(downItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged && getChildCount() == 3) {
				if (event.getY() < getChildAt(1).getTop()) {
					setCurrentItem(currentItem - 1);
				} else if (event.getY() >= getChildAt(2).getTop() && getChildAt(2).getTop() > 0) {
					setCurrentItem(currentItem + 1);
				}
			}
			return true;
		default:
			return true;
		}
	}
}
