/*
 * Thai patterns for SpeechPhraseBuilder. Only the to form names the next hour, while the quarter
 * and half forms read literal minutes.
 */
package com.talratro.android.speech.phrases;

/**
 * Thai phrases; they have no seconds.
 */
public class PhrasesThai extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesThai() {
        formal = "ขณะนี้เวลา %1$s นาฬิกา %2$d นาที";
        formalFullHour = "ขณะนี้เวลา %1$s นาฬิกา";
        // Null makes isSecondsSupported false, so build appends no seconds in FORMAL style even
        // when they are asked for.
        seconds = null;
        fullHour = "ตอนนี้เวลา %1$s นาฬิกา";
        past = "ตอนนี้เวลา %1$s นาฬิกา %2$d นาที";
        quarterPast = "ตอนนี้เวลา %1$s นาฬิกา 15 นาที";
        half = "ตอนนี้เวลา %1$s นาฬิกา 30 นาที";
        quarterTo = "ตอนนี้เวลา %1$s นาฬิกา 45 นาที";
        to = "อีก %2$d นาทีจะ %3$s นาฬิกา";
        morning = " ตอนเช้า";
        afternoon = " ตอนบ่าย";
        evening = " ตอนเย็น";
        night = " ตอนกลางคืน";
    }
}
