/*
 * A stand-in for the kankan wheel widget (android-wheel): the adapter interface of WheelView.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	/** The view of the item at index. */
	View getItem(int index, View convertView, ViewGroup parent);
}
