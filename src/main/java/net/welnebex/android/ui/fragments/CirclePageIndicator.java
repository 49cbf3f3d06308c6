/*
 * Draws one circle per adapter page, centred in the view, filling the circle at mCurrentPage and
 * outlining the others. setViewPager must come before setCurrentItem, which dereferences the
 * pager. setViewPager makes this view the pager's page-change listener and takes the pager's
 * current page. Page selections update mCurrentPage and redraw, and each of the three callbacks is
 * forwarded to mListener when one is set.
 */
package net.welnebex.android.ui.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of circles under the pager, one per page, the current page filled. It listens to the pager
 * itself and hands every page change on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mRadius = 8;
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.WHITE);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setStrokeWidth(2);
		mPaintStroke.setColor(Color.GRAY);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// The pager holds a single listener here, so other code must listen through this view's
		// setOnPageChangeListener rather than the pager's.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	/**
	 * Moves the pager; the pager's page change then reaches onPageSelected.
	 */
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	public void setRadius(float radius) {
		mRadius = radius;
		requestLayout();
		invalidate();
	}

	public void setFillColor(int fillColor) {
		mPaintFill.setColor(fillColor);
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Returns zero without a pager or adapter, so onDraw draws nothing and onMeasure asks for the
	 * padding width only.
	 */
	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Centres are three radii apart. With radius 8 and 4 pages, step is 24 and span is 72, so
		// on a 200 px wide view the first centre is at 64 and the last at 136.
		float step = mRadius * 3;
		float width = (count - 1) * step;
		float left = (getWidth() - width) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float x = left + i * step;
			if (i == mCurrentPage) {
				canvas.drawCircle(x, y, mRadius, mPaintFill);
			} else {
				canvas.drawCircle(x, y, mRadius, mPaintStroke);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Asks for three radii per circle plus padding, so 4 pages at radius 8 need 96 px. Height
		// is one diameter plus 4 px, and resolveSize then fits both values to the parent's limits.
		int width = (int) (count * mRadius * 3 + getPaddingLeft() + getPaddingRight());
		int height = (int) (mRadius * 2 + 4 + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
