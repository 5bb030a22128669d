/*
 * Tests SpeechPhraseBuilder directly with the language phrase classes, outside Android. The tests
 * cover which pattern is picked by minute and style, hour numbering in 12- and 24-hour mode,
 * leading zeros, seconds and time-of-day suffixes. One test runs every phrase class through the
 * same numeric checks. The builder must get phrases before build, otherwise it returns an empty
 * sentence.
 */
package com.talratro.android.speech.phrases;

import static com.talratro.android.speech.phrases.SpeakingClockStyle.COMMON;
import static com.talratro.android.speech.phrases.SpeakingClockStyle.FORMAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class SpeechPhraseBuilderTest {

    private static Calendar at(int hour, int minute, int second) {
        Calendar time = Calendar.getInstance();
        // clear() zeroes every field, including milliseconds, before the given fields are set, so
        // each time is exact.
        time.clear();
        time.set(2024, Calendar.JANUARY, 15, hour, minute, second);
        return time;
    }

    private static SpeechPhraseBuilder builder(Phrases phrases) {
        SpeechPhraseBuilder builder = new SpeechPhraseBuilder();
        builder.setPhrases(phrases);
        return builder;
    }

    /**
     * Common English, 12-hour, no time of day, no padding, no seconds; the fifth argument true
     * means the hour is not padded.
     */
    private static String common(int hour, int minute) {
        return builder(new PhrasesEnglish()).build(at(hour, minute, 0), false, COMMON, false, true, false);
    }

    @Test
    public void withoutPhrasesNothingIsBuilt() {
        SpeechPhraseBuilder builder = new SpeechPhraseBuilder();
        assertFalse(builder.isReady());
        assertFalse(builder.isSecondsSupported());
        // Without phrases, even a request for seconds and time of day yields an empty string.
        assertEquals("", builder.build(at(15, 45, 0), true, FORMAL, true, false, true));
    }

    @Test
    public void commonPicksThePatternByMinute() {
        assertEquals("It is 3 o'clock", common(15, 0));
        // Up to :29 the minutes count past the hour; from :31 they count down to the next hour, so
        // 15:31 gives 60 − 31 = 29 "to 4".
        assertEquals("It is 29 past 3", common(15, 29));
        assertEquals("It is quarter past 3", common(15, 15));
        assertEquals("It is half past 3", common(15, 30));
        assertEquals("It is 29 to 4", common(15, 31));
        assertEquals("It is quarter to 4", common(15, 45));
        assertEquals("It is quarter to 12", common(11, 45));
        // "to" uses the next hour in 12-hour form: 12:45 counts toward 13, spoken as 1.
        assertEquals("It is quarter to 1", common(12, 45));
        // COMMON ignores the 24-hour mode.
        assertEquals("It is quarter to 4",
            builder(new PhrasesEnglish()).build(at(15, 45, 0), true, COMMON, false, true, false));
    }

    @Test
    public void formalFollowsTheHourMode() {
        SpeechPhraseBuilder german = builder(new PhrasesGerman());
        assertTrue(german.build(at(15, 45, 0), true, FORMAL, false, true, false).contains("15 Uhr 45"));
        // German formal in 12-hour mode turns 15 into 3; in 24-hour mode the hour stays 15.
        assertEquals("Es ist 3 Uhr 45", german.build(at(15, 45, 0), false, FORMAL, false, true, false));
        // In 24-hour mode midnight is hour 0, while 12-hour English formal speaks hour 0 as 12
        // ("12:05").
        assertEquals("Es ist 0 Uhr", german.build(at(0, 0, 0), true, FORMAL, false, true, false));
        SpeechPhraseBuilder english = builder(new PhrasesEnglish());
        assertEquals("It is 12 o'clock", english.build(at(12, 0, 0), false, FORMAL, false, true, false));
        assertEquals("It is 12:05", english.build(at(0, 5, 0), false, FORMAL, false, true, false));
        assertEquals("It is 5 past 12", common(0, 5));
    }

    @Test
    public void leadingZeroPadsTheHours() {
        SpeechPhraseBuilder english = builder(new PhrasesEnglish());
        // With the fifth argument false, build pads the hour: 9:05 gives "09:05", and in Common
        // 15:55 gives "5 to 04".
        assertEquals("It is 09:05", english.build(at(9, 5, 0), false, FORMAL, false, false, false));
        assertEquals("It is 5 to 04", english.build(at(15, 55, 0), false, COMMON, false, false, false));
        // format(): shortForm false adds the time of day, leadingZero pads, showSeconds is passed on.
        assertEquals("It is 09:05 and 7 seconds in the morning",
            english.format(at(9, 5, 7), false, FORMAL, false, true, true));
        assertEquals("It is 9:05", english.format(at(9, 5, 7), false, FORMAL, true, false, false));
    }

    @Test
    public void secondsOnlyInFormalAndWhereThePhrasesHaveThem() {
        SpeechPhraseBuilder english = builder(new PhrasesEnglish());
        assertTrue(english.isSecondsSupported());
        assertEquals("It is 15:45 and 10 seconds", english.build(at(15, 45, 10), true, FORMAL, false, true, true));
        assertEquals("It is 15:45", english.build(at(15, 45, 10), true, FORMAL, false, true, false));
        // Common drops the seconds even when they are requested.
        assertEquals("It is quarter to 4", english.build(at(15, 45, 10), true, COMMON, false, true, true));
        SpeechPhraseBuilder hindi = builder(new PhrasesHindi());
        assertFalse(hindi.isSecondsSupported());
        // Hindi phrases have no seconds, so 15:45:10 is spoken without the 10.
        assertFalse(hindi.build(at(15, 45, 10), true, FORMAL, false, true, true).contains("10"));
    }

    @Test
    public void timeOfDayOnlyWhenAskedAndTwelveHour() {
        // Boundaries of the time-of-day suffix: night up to 4, morning from 5 to 11, afternoon
        // from 12 to 17, evening from 18 to 21, night again from 22.
        Object[][] cases = {
            {4, " at night"}, {5, " in the morning"}, {11, " in the morning"}, {12, " in the afternoon"},
            {17, " in the afternoon"}, {18, " in the evening"}, {21, " in the evening"}, {22, " at night"},
        };
        SpeechPhraseBuilder english = builder(new PhrasesEnglish());
        for (Object[] c : cases) {
            int hour = (Integer) c[0];
            String plain = english.build(at(hour, 10, 0), false, COMMON, false, true, false);
            // The suffix is appended to the sentence without it.
            assertEquals(plain + c[1], english.build(at(hour, 10, 0), false, COMMON, true, true, false));
        }
        // In 24-hour mode no time of day is added even when it is asked for.
        assertEquals("It is 15:10", english.build(at(15, 10, 0), true, FORMAL, true, true, false));
        assertEquals("It is 3:10 in the afternoon", english.build(at(15, 10, 0), false, FORMAL, true, true, false));
    }

    @Test
    public void everyLanguageFillsEveryPatternWithTheNumbers() {
        Phrases[] all = {
            new PhrasesEnglish(), new PhrasesGerman(), new PhrasesFrench(), new PhrasesSpanish(),
            new PhrasesSpanishUs(), new PhrasesItalian(), new PhrasesCzech(), new PhrasesPolish(),
            new PhrasesTurkish(), new PhrasesPortuguese(), new PhrasesPortugueseBrazil(), new PhrasesDutch(),
            new PhrasesRussian(), new PhrasesChineseSimplified(), new PhrasesChineseTraditional(),
            new PhrasesSlovak(), new PhrasesHindi(), new PhrasesKorean(), new PhrasesIndonesian(),
            new PhrasesDanish(), new PhrasesThai(), new PhrasesHungarian(), new PhrasesRomanian(),
        };
        for (Phrases phrases : all) {
            SpeechPhraseBuilder b = builder(phrases);
            String name = phrases.getClass().getSimpleName();
            // Hindi, Thai and Indonesian are the languages expected to have no seconds.
            boolean noSeconds = phrases instanceof PhrasesHindi || phrases instanceof PhrasesThai
                || phrases instanceof PhrasesIndonesian;
            assertEquals(name, !noSeconds, b.isSecondsSupported());
            String formal = b.build(at(15, 45, 7), true, FORMAL, false, true, true);
            assertTrue(name + ": " + formal, formal.contains("15") && formal.contains("45"));
            // At 15:45:07 neither "15" nor "45" contains a 7, so a "7" in the text can only come
            // from the seconds.
            assertEquals(name + ": " + formal, !noSeconds, formal.contains("7"));
            assertTrue(name, b.build(at(15, 0, 0), true, FORMAL, false, true, false).contains("15"));
            // :10 past and :50 to both carry 10 minutes; quarters and full hours carry an hour.
            for (int minute : new int[] {10, 50}) {
                String text = b.build(at(3, minute, 0), false, COMMON, false, true, false);
                assertTrue(name + ": " + text, text.contains("10"));
            }
            for (int minute : new int[] {0, 15, 30, 45}) {
                String text = b.build(at(3, minute, 0), false, COMMON, false, true, false);
                // Full hours and quarters at 3 name either hour 3 or hour 4 (3:45 counts to 4).
                assertTrue(name + ": " + text, text.matches(".*[34].*"));
            }
            for (int hour : new int[] {8, 14, 19, 23}) {
                String plain = b.build(at(hour, 10, 0), false, COMMON, false, true, false);
                String withTime = b.build(at(hour, 10, 0), false, COMMON, true, true, false);
                // In every language the time of day must only extend the plain sentence, never
                // change it.
                assertTrue(name + ": " + withTime, withTime.startsWith(plain) && withTime.length() > plain.length());
            }
        }
    }
}
