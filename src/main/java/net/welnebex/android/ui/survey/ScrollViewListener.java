/*
 * Callback for scroll changes of a CustomHorizontalScrollView, with new and old offsets.
 */
package net.welnebex.android.ui.survey;

import net.welnebex.android.ui.widgets.CustomHorizontalScrollView;

public interface ScrollViewListener {

	void onScrollChanged(CustomHorizontalScrollView scrollView, int l, int t, int oldl, int oldt);
}
