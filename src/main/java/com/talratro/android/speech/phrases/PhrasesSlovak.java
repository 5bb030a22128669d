/*
 * Slovak patterns for SpeechPhraseBuilder. Most forms read digits with a colon, while the quarter
 * forms and to name the next hour.
 */
package com.talratro.android.speech.phrases;

/**
 * Slovak phrases.
 */
public class PhrasesSlovak extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesSlovak() {
        formal = "Je %1$s:%2$02d";
        formalFullHour = "Je %1$s:00";
        // Appended directly: 9:05 with 7 seconds, unpadded, gives "Je 9:05:07".
        seconds = ":%1$02d";
        fullHour = "Je %1$s:00";
        past = "Je %1$s:%2$02d";
        quarterPast = "Je štvrť na %3$s";
        half = "Je %1$s:30";
        quarterTo = "Je trištvrte na %3$s";
        to = "O %2$d min bude %3$s";
        morning = " ráno";
        afternoon = " popoludní";
        evening = " večer";
        night = " v noci";
    }
}
