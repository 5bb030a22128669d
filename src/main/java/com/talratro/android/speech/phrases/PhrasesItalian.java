/*
 * Italian patterns for SpeechPhraseBuilder. FORMAL and COMMON past read the minutes unpadded, and
 * quarter-to and to name the next hour.
 */
package com.talratro.android.speech.phrases;

/**
 * Italian phrases.
 */
public class PhrasesItalian extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesItalian() {
        formal = "Sono le %1$s e %2$d";
        formalFullHour = "Sono le ore %1$s";
        seconds = " e %1$d secondi";
        fullHour = "Sono le %1$s in punto";
        past = "Sono le %1$s e %2$d";
        quarterPast = "Sono le %1$s e un quarto";
        half = "Sono le %1$s e mezza";
        quarterTo = "Sono le %3$s meno un quarto";
        // At 9:50, unpadded, the builder passes 10 minutes left and next hour 10, giving "Sono le
        // 10 meno 10".
        to = "Sono le %3$s meno %2$d";
        morning = " di mattina";
        afternoon = " di pomeriggio";
        evening = " di sera";
        night = " di notte";
    }
}
