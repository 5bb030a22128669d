/*
 * Traditional Chinese patterns for SpeechPhraseBuilder. Unlike the simplified set, both quarter
 * forms state the literal 15 minutes.
 */
package com.talratro.android.speech.phrases;

/**
 * Traditional Chinese phrases, used for zh_TW and zh_HK.
 */
public class PhrasesChineseTraditional extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesChineseTraditional() {
        formal = "現在時間%1$s點%2$02d分";
        formalFullHour = "現在時間%1$s點0分";
        seconds = "%1$d秒";
        fullHour = "現在是%1$s點整";
        past = "現在是%1$s點%2$02d分";
        quarterPast = "現在是%1$s點15分";
        half = "現在是%1$s點半";
        // Takes the next hour: at 9:45 in COMMON style, unpadded, the builder gives "現在差15分10點".
        quarterTo = "現在差15分%3$s點";
        to = "現在差%2$d分%3$s點";
        morning = "，上午";
        afternoon = "，下午";
        evening = "，晚上";
        night = "，夜裡";
    }
}
