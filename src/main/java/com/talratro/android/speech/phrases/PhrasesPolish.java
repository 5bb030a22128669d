/*
 * Polish patterns for SpeechPhraseBuilder. Every pattern except the to form reads the current hour
 * as digits with a colon.
 */
package com.talratro.android.speech.phrases;

/**
 * Polish phrases.
 */
public class PhrasesPolish extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesPolish() {
        formal = "Jest godzina %1$s:%2$02d";
        formalFullHour = "Jest godzina %1$s:00";
        seconds = ":%1$02d";
        fullHour = "Jest godzina %1$s:00";
        past = "Jest godzina %1$s:%2$02d";
        quarterPast = "Jest godzina %1$s:15";
        half = "Jest godzina %1$s:30";
        quarterTo = "Jest godzina %1$s:45";
        // Names the next hour: at 9:50 in COMMON style, unpadded, this gives "Za 10 min będzie
        // 10:00".
        to = "Za %2$d min będzie %3$s:00";
        morning = " rano";
        afternoon = " po południu";
        evening = " wieczorem";
        night = " w nocy";
    }
}
