/*
 * Stand-in for the android-wheel library's OnWheelScrollListener (not served by any registry):
 * the two callbacks the app's wheel popups use.
 */
package kankan.wheel.widget;

/**
 * Told when the user starts scrolling a wheel and when the wheel has settled on an item again.
 */
public interface OnWheelScrollListener {

	/** A user drag of the wheel has started. */
	void onScrollingStarted(WheelView wheel);

	/** The wheel has come to rest on an item after a user scroll. */
	void onScrollingFinished(WheelView wheel);
}
