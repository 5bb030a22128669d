/*
 * Romanian patterns for SpeechPhraseBuilder. FORMAL reads digits with a colon, while COMMON uses
 * words and names the next hour for quarter-to and to.
 */
package com.talratro.android.speech.phrases;

/**
 * Romanian phrases.
 */
public class PhrasesRomanian extends Phrases {

    /**
     * Fills the patterns.
     */
    public PhrasesRomanian() {
        formal = "Este ora %1$s:%2$02d";
        formalFullHour = "Este ora %1$s:00";
        // Appended directly, so 9:05 with 7 seconds, unpadded, gives "Este ora 9:05:07".
        seconds = ":%1$02d";
        fullHour = "Este ora %1$s fix";
        past = "Este ora %1$s și %2$d";
        quarterPast = "Este ora %1$s și un sfert";
        half = "Este ora %1$s și jumătate";
        quarterTo = "Este ora %3$s fără un sfert";
        to = "Este ora %3$s fără %2$d";
        morning = " dimineața";
        afternoon = " după-amiaza";
        evening = " seara";
        night = " noaptea";
    }
}
