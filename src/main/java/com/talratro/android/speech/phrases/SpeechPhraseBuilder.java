package com.talratro.android.speech.phrases;

import java.util.Calendar;
import java.util.Locale;

/**
 * Puts a time into a sentence with the patterns of a {@link Phrases} set.
 */
public class SpeechPhraseBuilder {

    private Phrases phrases = null;

    /**
     * To set the phrases of the language to speak.
     *
     * @param phrases the patterns to use
     */
    public void setPhrases(Phrases phrases) {
        this.phrases = phrases;
    }

    /**
     * @return true when phrases are set.
     */
    public boolean isReady() {
        return this.phrases != null;
    }

    /**
     * @return true when phrases are set and they have a seconds pattern.
     */
    public boolean isSecondsSupported() {
        return this.phrases != null && this.phrases.seconds != null;
    }

    /**
     * Builds the sentence for a time. COMMON is always 12-hour; FORMAL is 24-hour when
     * {@code is24HourMode}. Seconds are appended in FORMAL only, the time of day only in 12-hour.
     *
     * @param time the time to put into words
     * @param is24HourMode true for a 24-hour FORMAL sentence
     * @param style the speaking clock style
     * @param includeTime true to append the time of day
     * @param doNotIncludeLeadingZero false to pad the hour to two digits
     * @param speakSeconds true to append the seconds where the phrases have them
     * @return the sentence, or "" without phrases
     */
    public String build(
        Calendar time,
        boolean is24HourMode,
        SpeakingClockStyle style,
        boolean includeTime,
        boolean doNotIncludeLeadingZero,
        boolean speakSeconds
    ) {
        if (this.phrases == null) {
            return "";
        }
        int hourOfDay = time.get(Calendar.HOUR_OF_DAY);
        int minute = time.get(Calendar.MINUTE);
        boolean formal = style == SpeakingClockStyle.FORMAL;
        boolean twelveHour = !formal || !is24HourMode;

        // 12 stands for noon and midnight in the 12-hour forms.
        int hour = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
        int nextHour = hour % 12 + 1;
        if (!twelveHour) {
            hour = hourOfDay;
            nextHour = (hourOfDay + 1) % 24;
        }

        String pattern;
        int minutes = minute;
        if (formal) {
            pattern = minute == 0 ? this.phrases.formalFullHour : this.phrases.formal;
        } else if (minute == 0) {
            pattern = this.phrases.fullHour;
        } else if (minute == 15) {
            pattern = this.phrases.quarterPast;
        } else if (minute == 30) {
            pattern = this.phrases.half;
        } else if (minute == 45) {
            pattern = this.phrases.quarterTo;
        } else if (minute < 30) {
            pattern = this.phrases.past;
        } else {
            pattern = this.phrases.to;
            minutes = 60 - minute;
        }

        String hourFormat = doNotIncludeLeadingZero ? "%d" : "%02d";
        String text = String.format(
            Locale.US,
            pattern,
            String.format(Locale.US, hourFormat, hour),
            minutes,
            String.format(Locale.US, hourFormat, nextHour)
        );
        if (formal && speakSeconds && this.phrases.seconds != null) {
            text += String.format(Locale.US, this.phrases.seconds, time.get(Calendar.SECOND));
        }
        if (includeTime && twelveHour) {
            if (hourOfDay >= 5 && hourOfDay < 12) {
                text += this.phrases.morning;
            } else if (hourOfDay >= 12 && hourOfDay < 18) {
                text += this.phrases.afternoon;
            } else if (hourOfDay >= 18 && hourOfDay < 22) {
                text += this.phrases.evening;
            } else {
                text += this.phrases.night;
            }
        }
        return text;
    }

    /**
     * Same as {@link #build} with the flags the formatter keeps.
     *
     * @param time the time to put into words
     * @param is24HourMode true for a 24-hour FORMAL sentence
     * @param style the speaking clock style
     * @param shortForm true to leave out the time of day
     * @param showSeconds true to append the seconds where the phrases have them
     * @param leadingZero true to pad the hour to two digits
     * @return the sentence, or "" without phrases
     */
    public String format(
        Calendar time,
        boolean is24HourMode,
        SpeakingClockStyle style,
        boolean shortForm,
        boolean showSeconds,
        boolean leadingZero
    ) {
        return build(time, is24HourMode, style, !shortForm, !leadingZero, showSeconds);
    }
}
