/*
 * French patterns for SpeechPhraseBuilder. FORMAL pads the minutes to two digits, while COMMON
 * past does not.
 */
package com.talratro.android.speech.phrases;

/**
 * French phrases.
 */
public class PhrasesFrench extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesFrench() {
        formal = "Il est %1$s h %2$02d";
        formalFullHour = "Il est %1$s h";
        seconds = " et %1$d secondes";
        fullHour = "Il est %1$s h";
        past = "Il est %1$s h %2$d";
        quarterPast = "Il est %1$s h et quart";
        half = "Il est %1$s h et demie";
        quarterTo = "Il est %3$s h moins le quart";
        // Gets the next hour and the minutes left: 9:50, unpadded, gives "Il est 10 h moins 10".
        to = "Il est %3$s h moins %2$d";
        morning = " du matin";
        afternoon = " de l'après-midi";
        evening = " du soir";
        night = " de la nuit";
    }
}
