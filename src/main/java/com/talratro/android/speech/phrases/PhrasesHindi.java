/*
 * Hindi patterns for SpeechPhraseBuilder. The time-of-day fields begin with a comma and are
 * appended after the sentence.
 */
package com.talratro.android.speech.phrases;

/**
 * Hindi phrases; they have no seconds.
 */
public class PhrasesHindi extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesHindi() {
        formal = "अभी %1$s बजकर %2$d मिनट हुए हैं";
        formalFullHour = "अभी %1$s बजे हैं";
        // Null makes isSecondsSupported false, and build then appends no seconds even when they
        // are asked for.
        seconds = null;
        fullHour = "अभी %1$s बजे हैं";
        past = "अभी %1$s बजकर %2$d मिनट हुए हैं";
        quarterPast = "अभी सवा %1$s बजे हैं";
        half = "अभी %1$s बजकर 30 मिनट हुए हैं";
        quarterTo = "अभी पौने %3$s बजे हैं";
        to = "अभी %3$s बजने में %2$d मिनट बाकी हैं";
        morning = ", सुबह";
        afternoon = ", दोपहर";
        evening = ", शाम";
        night = ", रात";
    }
}
