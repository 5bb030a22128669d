/*
 * Simplified Chinese patterns that SpeechPhraseBuilder fills with the hour, the minutes and the
 * next hour. The time-of-day fields begin with a full-width comma so they follow the sentence.
 */
package com.talratro.android.speech.phrases;

/**
 * Simplified Chinese phrases.
 */
public class PhrasesChineseSimplified extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesChineseSimplified() {
        formal = "现在时间%1$s点%2$02d分";
        formalFullHour = "现在时间%1$s点0分";
        // Appended straight after the FORMAL sentence with no separator, so 9:05 and 7 seconds,
        // unpadded, gives "现在时间9点05分7秒".
        seconds = "%1$d秒";
        fullHour = "现在是%1$s点整";
        past = "现在是%1$s点%2$02d分";
        quarterPast = "现在是%1$s点一刻";
        half = "现在是%1$s点半";
        quarterTo = "现在是差一刻%3$s点";
        to = "现在是差%2$d分%3$s点";
        morning = "，上午";
        afternoon = "，下午";
        evening = "，晚上";
        night = "，夜里";
    }
}
