/*
 * Danish patterns for SpeechPhraseBuilder. The half, quarter-to and to forms name the next hour.
 */
package com.talratro.android.speech.phrases;

/**
 * Danish phrases.
 */
public class PhrasesDanish extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesDanish() {
        // The minutes are padded, so 9:05 gives "Klokken er 9 05".
        formal = "Klokken er %1$s %2$02d";
        formalFullHour = "Klokken er %1$s";
        seconds = " og %1$d sekunder";
        fullHour = "Klokken er %1$s";
        past = "Klokken er %2$d over %1$s";
        quarterPast = "Klokken er kvart over %1$s";
        // At 9:30 in COMMON style the builder passes 10 as %3$s, giving "Klokken er halv 10".
        half = "Klokken er halv %3$s";
        quarterTo = "Klokken er kvart i %3$s";
        to = "Klokken er %2$d i %3$s";
        morning = " om morgenen";
        afternoon = " om eftermiddagen";
        evening = " om aftenen";
        night = " om natten";
    }
}
