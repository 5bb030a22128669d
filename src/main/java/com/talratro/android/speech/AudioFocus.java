package com.talratro.android.speech;

/**
 * The audio focus requested while the time is spoken, stored as its ordinal ("0", "1", "2").
 */
public enum AudioFocus {
	GAIN_NONE, GAIN_TRANSIENT_MAY_DUCK, GAIN_TRANSIENT
}
