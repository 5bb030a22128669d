/*
 * Russian patterns for SpeechPhraseBuilder. The quarter, half and to forms name the next hour, and
 * the others read digits with a colon.
 */
package com.talratro.android.speech.phrases;

/**
 * Russian phrases.
 */
public class PhrasesRussian extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesRussian() {
        formal = "Сейчас %1$s:%2$02d";
        formalFullHour = "Сейчас %1$s:00";
        seconds = ":%1$02d";
        fullHour = "Сейчас ровно %1$s:00";
        past = "Сейчас %1$s:%2$02d";
        // At 9:15, unpadded, the builder passes 10, giving "Сейчас четверть 10-го".
        quarterPast = "Сейчас четверть %3$s-го";
        half = "Сейчас половина %3$s-го";
        quarterTo = "Сейчас без четверти %3$s";
        to = "Сейчас без %2$d мин. %3$s";
        morning = " утра";
        afternoon = " дня";
        evening = " вечера";
        night = " ночи";
    }
}
