/*
 * English patterns for SpeechPhraseBuilder, shared by the four English locales. Only the
 * quarter-to and to forms use the next hour.
 */
package com.talratro.android.speech.phrases;

/**
 * English phrases, used for en_US, en_GB, en_IN and en_AU.
 */
public class PhrasesEnglish extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesEnglish() {
        formal = "It is %1$s:%2$02d";
        formalFullHour = "It is %1$s o'clock";
        seconds = " and %1$d seconds";
        fullHour = "It is %1$s o'clock";
        past = "It is %2$d past %1$s";
        quarterPast = "It is quarter past %1$s";
        half = "It is half past %1$s";
        quarterTo = "It is quarter to %3$s";
        // Gets the minutes left: at 9:40, unpadded, the builder passes 20 and 10, giving "It is 20
        // to 10".
        to = "It is %2$d to %3$s";
        morning = " in the morning";
        afternoon = " in the afternoon";
        evening = " in the evening";
        night = " at night";
    }
}
