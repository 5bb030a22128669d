/*
 * German patterns for SpeechPhraseBuilder. Half, quarter-to and to name the next hour.
 */
package com.talratro.android.speech.phrases;

/**
 * German phrases.
 */
public class PhrasesGerman extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesGerman() {
        // The minutes are unpadded, so 9:05 gives "Es ist 9 Uhr 5".
        formal = "Es ist %1$s Uhr %2$d";
        formalFullHour = "Es ist %1$s Uhr";
        seconds = " und %1$d Sekunden";
        fullHour = "Es ist %1$s Uhr";
        past = "Es ist %2$d nach %1$s";
        quarterPast = "Es ist Viertel nach %1$s";
        // At 9:30, unpadded, the builder passes 10 as %3$s, giving "Es ist halb 10".
        half = "Es ist halb %3$s";
        quarterTo = "Es ist Viertel vor %3$s";
        to = "Es ist %2$d vor %3$s";
        morning = " morgens";
        afternoon = " nachmittags";
        evening = " abends";
        night = " nachts";
    }
}
