package com.talratro.android.speech.phrases;

/**
 * How the time is put into words: FORMAL reads hour and minutes, COMMON uses the everyday forms
 * such as "quarter past".
 */
public enum SpeakingClockStyle {
    FORMAL,
    COMMON
}
