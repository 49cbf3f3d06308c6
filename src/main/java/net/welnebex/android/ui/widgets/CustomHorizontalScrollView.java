/*
 * Reports each scroll to the single listener set, after the base class has handled it, passing
 * itself and the new and old offsets. With no listener it behaves like its base class.
 */
package net.welnebex.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import net.welnebex.android.ui.survey.ScrollViewListener;

/**
 * A HorizontalScrollView that reports its scrolls to a ScrollViewListener.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	private ScrollViewListener scrollViewListener = null;

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
