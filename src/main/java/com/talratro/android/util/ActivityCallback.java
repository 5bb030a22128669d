package com.talratro.android.util;

/**
 * Lets the clock service and the timers reach the activity that shows the clock.
 */
public interface ActivityCallback {

	/** Closes the activity on behalf of the service or the close timer. */
	void closeFromService();

	/** Hands the activity to the service once it is bound. */
	void attachToService();
}
