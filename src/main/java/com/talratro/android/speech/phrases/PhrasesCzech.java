/*
 * Czech patterns for SpeechPhraseBuilder. FORMAL and most COMMON forms read the time as digits
 * with a colon.
 */
package com.talratro.android.speech.phrases;

/**
 * Czech phrases.
 */
public class PhrasesCzech extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesCzech() {
        formal = "Je %1$s:%2$02d";
        formalFullHour = "Je %1$s:00";
        // Appended directly to the FORMAL sentence, so 9:05 with 7 seconds, unpadded, gives "Je
        // 9:05:07".
        seconds = ":%1$02d";
        fullHour = "Je %1$s:00";
        past = "Je %1$s:%2$02d";
        quarterPast = "Je čtvrt na %3$s";
        half = "Je %1$s:30";
        quarterTo = "Je tři čtvrtě na %3$s";
        to = "Za %2$d min bude %3$s";
        morning = " ráno";
        afternoon = " odpoledne";
        evening = " večer";
        night = " v noci";
    }
}
