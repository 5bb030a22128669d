/*
 * Korean patterns for SpeechPhraseBuilder. The time-of-day fields begin with a comma, and quarter
 * past uses the literal 15.
 */
package com.talratro.android.speech.phrases;

/**
 * Korean phrases.
 */
public class PhrasesKorean extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesKorean() {
        formal = "현재 시각 %1$s시 %2$d분";
        formalFullHour = "현재 시각 %1$s시";
        seconds = " %1$d초";
        fullHour = "지금은 %1$s시 정각";
        past = "지금은 %1$s시 %2$d분";
        quarterPast = "지금은 %1$s시 15분";
        half = "지금은 %1$s시 반";
        quarterTo = "지금은 %3$s시 15분 전";
        // At 9:40, unpadded, the builder passes 20 and 10, giving "지금은 10시 20분 전".
        to = "지금은 %3$s시 %2$d분 전";
        morning = ", 오전";
        afternoon = ", 오후";
        evening = ", 저녁";
        night = ", 밤";
    }
}
