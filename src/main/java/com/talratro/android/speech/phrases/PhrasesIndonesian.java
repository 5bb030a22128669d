/*
 * Indonesian patterns for SpeechPhraseBuilder. The half, quarter-to and to forms name the next
 * hour.
 */
package com.talratro.android.speech.phrases;

/**
 * Indonesian phrases; they have no seconds.
 */
public class PhrasesIndonesian extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesIndonesian() {
        formal = "Sekarang pukul %1$s lewat %2$d menit";
        formalFullHour = "Sekarang pukul %1$s tepat";
        // Null makes isSecondsSupported false, so no seconds are appended in FORMAL style.
        seconds = null;
        fullHour = "Sekarang jam %1$s tepat";
        past = "Sekarang jam %1$s lewat %2$d";
        quarterPast = "Sekarang jam %1$s lewat seperempat";
        half = "Sekarang jam setengah %3$s";
        quarterTo = "Sekarang jam %3$s kurang seperempat";
        to = "Sekarang jam %3$s kurang %2$d";
        morning = " pagi";
        afternoon = " siang";
        evening = " malam";
        // Same text as evening, so hours 18 to 21 and the night hours end the same way.
        night = " malam";
    }
}
