/*
 * Latin American Spanish patterns for SpeechPhraseBuilder, shared by es_US and es_MX. Quarter-to
 * and to count toward the next hour.
 */
package com.talratro.android.speech.phrases;

/**
 * Latin American Spanish phrases, used for es_US and es_MX.
 */
public class PhrasesSpanishUs extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesSpanishUs() {
        formal = "Son las %1$s:%2$02d";
        formalFullHour = "Son las %1$s horas";
        seconds = " y %1$d segundos";
        fullHour = "Son las %1$s en punto";
        past = "Son las %1$s y %2$d";
        quarterPast = "Son las %1$s y cuarto";
        half = "Son las %1$s y media";
        quarterTo = "Es un cuarto para las %3$s";
        // At 9:40, unpadded, the builder passes 20 minutes left and next hour 10, giving "Son 20
        // para las 10".
        to = "Son %2$d para las %3$s";
        morning = " de la mañana";
        afternoon = " de la tarde";
        evening = " de la noche";
        night = " de la noche";
    }
}
