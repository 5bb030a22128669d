/*
 * Spanish (Spain) patterns for SpeechPhraseBuilder. FORMAL pads the minutes after a colon, and
 * quarter-to and to name the next hour.
 */
package com.talratro.android.speech.phrases;

/**
 * Spanish phrases (Spain).
 */
public class PhrasesSpanish extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesSpanish() {
        formal = "Son las %1$s:%2$02d";
        formalFullHour = "Son las %1$s horas";
        seconds = " y %1$d segundos";
        fullHour = "Son las %1$s en punto";
        past = "Son las %1$s y %2$d";
        quarterPast = "Son las %1$s y cuarto";
        half = "Son las %1$s y media";
        quarterTo = "Son las %3$s menos cuarto";
        to = "Son las %3$s menos %2$d";
        morning = " de la mañana";
        afternoon = " de la tarde";
        // Same text as afternoon, so every hour from 12 to 21 gets " de la tarde".
        evening = " de la tarde";
        night = " de la noche";
    }
}
