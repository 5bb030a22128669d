package com.talratro.android.interval;

/**
 * The pulse intervals of the speaking clock, stored as the ordinal. The first six are named by
 * pref_list_pulse_interval_name, all nine by pref_list_pulse_interval_name_with_seconds.
 */
public enum Interval {
	INTERVAL_EVERY_HOUR(3600000L),
	INTERVAL_EVERY_THIRTY_MINUTES(1800000L),
	INTERVAL_EVERY_FIFTEEN_MINUTES(900000L),
	INTERVAL_EVERY_TEN_MINUTES(600000L),
	INTERVAL_EVERY_FIVE_MINUTES(300000L),
	INTERVAL_EVERY_MINUTE(60000L),
	INTERVAL_EVERY_THIRTY_SECONDS(30000L),
	INTERVAL_EVERY_TWENTY_SECONDS(20000L),
	INTERVAL_EVERY_FIFTEEN_SECONDS(15000L);

	private final long millis;

	Interval(long millis) {
		this.millis = millis;
	}

	/** @return the length of the interval in milliseconds */
	public long getMillis() {
		return millis;
	}
}
