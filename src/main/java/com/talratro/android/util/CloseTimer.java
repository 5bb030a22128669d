package com.talratro.android.util;

import android.os.CountDownTimer;

/**
 * Counts down once and then asks the activity to close, as the service does when it ends.
 */
public class CloseTimer extends CountDownTimer {

	private final ActivityCallback callback;

	/** @param millis time until the activity is closed */
	public CloseTimer(long millis, ActivityCallback callback) {
		super(millis, 1000L);
		this.callback = callback;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		Logger.debug("CloseTimer", "time is up, close the activity");
		callback.closeFromService();
	}
}
