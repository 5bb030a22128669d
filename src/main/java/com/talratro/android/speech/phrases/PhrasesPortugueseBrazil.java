/*
 * Brazilian Portuguese patterns for SpeechPhraseBuilder. Quarter-to and to name the next hour, and
 * evening and night share one suffix.
 */
package com.talratro.android.speech.phrases;

/**
 * Brazilian Portuguese phrases.
 */
public class PhrasesPortugueseBrazil extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesPortugueseBrazil() {
        formal = "São %1$s horas e %2$d";
        formalFullHour = "São %1$s horas";
        seconds = " e %1$d segundos";
        fullHour = "São %1$s em ponto";
        past = "São %1$s e %2$d";
        quarterPast = "São %1$s e quinze";
        half = "São %1$s e meia";
        quarterTo = "São quinze para as %3$s";
        // At 9:40, unpadded, the builder passes 20 and 10, giving "São 20 para as 10".
        to = "São %2$d para as %3$s";
        morning = " da manhã";
        afternoon = " da tarde";
        evening = " da noite";
        night = " da noite";
    }
}
