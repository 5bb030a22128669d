/*
 * Hungarian patterns for SpeechPhraseBuilder. FORMAL names the hour and minutes, and the quarter
 * and half forms count toward the next hour.
 */
package com.talratro.android.speech.phrases;

/**
 * Hungarian phrases.
 */
public class PhrasesHungarian extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesHungarian() {
        formal = "Az idő %1$s óra %2$d perc";
        formalFullHour = "Az idő %1$s óra";
        seconds = " %1$d másodperc";
        fullHour = "Most %1$s óra van";
        past = "Most %1$s óra %2$d perc van";
        // At 9:15, unpadded, the builder passes 10 as %3$s, giving "Most negyed 10 van".
        quarterPast = "Most negyed %3$s van";
        half = "Most fél %3$s van";
        quarterTo = "Most háromnegyed %3$s van";
        to = "Most %2$d perc múlva %3$s óra";
        morning = " reggel";
        afternoon = " délután";
        evening = " este";
        night = " éjjel";
    }
}
