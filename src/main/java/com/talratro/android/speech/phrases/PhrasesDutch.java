/*
 * Dutch patterns for SpeechPhraseBuilder. Half, quarter-to and to name the next hour, and the
 * FORMAL minutes are not padded.
 */
package com.talratro.android.speech.phrases;

/**
 * Dutch phrases.
 */
public class PhrasesDutch extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesDutch() {
        formal = "Het is %1$s uur %2$d";
        formalFullHour = "Het is %1$s uur";
        seconds = " en %1$d seconden";
        fullHour = "Het is %1$s uur";
        past = "Het is %2$d over %1$s";
        quarterPast = "Het is kwart over %1$s";
        // At 9:30 in COMMON style, unpadded, the builder passes 10 as %3$s, giving "Het is half
        // 10".
        half = "Het is half %3$s";
        quarterTo = "Het is kwart voor %3$s";
        to = "Het is %2$d voor %3$s";
        morning = " 's ochtends";
        afternoon = " 's middags";
        evening = " 's avonds";
        night = " 's nachts";
    }
}
