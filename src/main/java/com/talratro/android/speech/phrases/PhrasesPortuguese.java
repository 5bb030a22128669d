/*
 * Portuguese (Portugal) patterns for SpeechPhraseBuilder. The quarter-to and to forms name the
 * next hour and the minutes left.
 */
package com.talratro.android.speech.phrases;

/**
 * Portuguese phrases (Portugal).
 */
public class PhrasesPortuguese extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesPortuguese() {
        formal = "São %1$s horas e %2$d";
        formalFullHour = "São %1$s horas";
        seconds = " e %1$d segundos";
        fullHour = "São %1$s em ponto";
        past = "São %1$s e %2$d";
        quarterPast = "São %1$s e um quarto";
        half = "São %1$s e meia";
        quarterTo = "São %3$s menos um quarto";
        to = "São %3$s menos %2$d";
        morning = " da manhã";
        afternoon = " da tarde";
        evening = " da noite";
        // Same text as evening, so from 18 h on through the night the suffix does not change.
        night = " da noite";
    }
}
