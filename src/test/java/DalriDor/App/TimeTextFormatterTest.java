/*
 * Checks the sentence TimeTextFormatter produces for given styles, hour formats, languages and
 * times, and the rule SecondsSupportChecker applies to the stored settings and the system 12/24
 * setting. The formatter is activated on the application and configured through setters before
 * formatTime is called.
 */
package DalriDor.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.talratro.android.speech.SpeechLanguage;
import com.talratro.android.speech.phrases.SpeakingClockStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The text the service speaks, as TimeTextFormatter builds it, and the seconds rule of
 * SecondsSupportChecker.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTextFormatterTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private static Calendar at(int hour, int minute, int second) {
		// getInstance keeps the current milliseconds; only the fields passed in are set.
		Calendar time = Calendar.getInstance();
		time.set(2026, Calendar.DECEMBER, 16, hour, minute, second);
		return time;
	}

	/**
	 * Leading zero off and short form on, so hours are not padded and no time of day is added.
	 */
	private String format(SpeakingClockStyle style, HourFormat hourFormat, SpeechLanguage language, Calendar time, boolean seconds) {
		TimeTextFormatter formatter = new TimeTextFormatter();
		formatter.activate(app);
		formatter.setStyle(style);
		formatter.setHourFormat(hourFormat);
		formatter.setShowSeconds(seconds);
		formatter.setLeadingZero(false);
		formatter.setShortForm(true);
		return formatter.formatTime(time, language);
	}

	@Test
	public void formatTimeGivesTheSpokenSentence() {
		// Common ignores the 24-hour format: 15:45 becomes "quarter to 4".
		assertEquals("It is quarter to 4", format(SpeakingClockStyle.COMMON, HourFormat.HourFormat24, SpeechLanguage.en_US, at(15, 45, 0), true));
		assertTrue(format(SpeakingClockStyle.FORMAL, HourFormat.HourFormat24, SpeechLanguage.de_DE, at(15, 45, 0), true).contains("15 Uhr 45"));
		assertEquals("It is 12 o'clock", format(SpeakingClockStyle.FORMAL, HourFormat.HourFormat12, SpeechLanguage.en_GB, at(12, 0, 0), false));
		// In 12-hour formal English, hour 0 is spoken as 12, and the seconds follow the time.
		assertEquals("It is 12:05 and 9 seconds", format(SpeakingClockStyle.FORMAL, HourFormat.HourFormat12, SpeechLanguage.en_AU, at(0, 5, 9), true));
		// A formatter that was never activated returns an empty sentence.
		assertEquals("", new TimeTextFormatter().formatTime(at(15, 45, 0), SpeechLanguage.en_US));
	}

	@Test
	public void secondsAreSupportedInFormal12HourTimeWhereThePhrasesHaveThem() {
		SettingsStore settings = new SettingsStore();
		settings.init(app, null);
		// The checker is built on the live store, so values committed to the preferences between
		// calls change its answer.
		SecondsSupportChecker checker = new SecondsSupportChecker(app, settings);

		// The default Common style gives false.
		assertFalse(checker.isSupported());
		settings.setSpeakingStyle(SpeakingClockStyle.FORMAL);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_list_time_hour_format", "1").commit();
		assertTrue(checker.isSupported());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_list_time_hour_format", "2").commit();
		assertFalse(checker.isSupported());
		// Hour format "0" follows the system setting: "24" gives false and "12" gives true.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_list_time_hour_format", "0").commit();
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		assertFalse(checker.isSupported());
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		assertTrue(checker.isSupported());
		// Formal 12-hour still gives false once the language is Hindi.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_list_language", "hi_IN").commit();
		assertFalse(checker.isSupported());
	}
}
