/*
 * A stand-in for the kankan wheel widget (android-wheel): hears when WheelView turns to another item.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
