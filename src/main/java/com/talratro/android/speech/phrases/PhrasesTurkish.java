/*
 * Turkish patterns for SpeechPhraseBuilder. The time-of-day fields begin with a comma, and only
 * the to form names the next hour.
 */
package com.talratro.android.speech.phrases;

/**
 * Turkish phrases.
 */
public class PhrasesTurkish extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesTurkish() {
        formal = "Saat %1$s:%2$02d";
        formalFullHour = "Saat %1$s";
        seconds = " ve %1$d saniye";
        fullHour = "Saat %1$s";
        past = "Saat %1$s:%2$02d";
        quarterPast = "Saat %1$s:15";
        half = "Saat %1$s buçuk";
        quarterTo = "Saat %1$s:45";
        // At 9:50, unpadded, the builder passes 10 minutes left and next hour 10, giving "10
        // dakika sonra saat 10 olacak".
        to = "%2$d dakika sonra saat %3$s olacak";
        morning = ", sabah";
        afternoon = ", öğleden sonra";
        evening = ", akşam";
        night = ", gece";
    }
}
