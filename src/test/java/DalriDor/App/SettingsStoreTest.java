/*
 * Tests SettingsStore without any screen: the values a store answers before init, the defaults it
 * reports before and after load() writes them, and how it reads and writes the stored string
 * forms. Each test builds a fresh store on the Robolectric application and checks it against the
 * default shared preferences.
 */
package DalriDor.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.talratro.android.interval.Interval;
import com.talratro.android.speech.AudioFocus;
import com.talratro.android.speech.SpeechLanguage;
import com.talratro.android.speech.phrases.SpeakingClockStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The rules of SettingsStore the screens and the clock rest on: defaults before init, defaults
 * that agree with the preference XMLs, and the stored forms.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void hourFormatAndStyleAnswerDefaultsBeforeInit() {
		// A store that was never initialised still answers the system hour format and the Common
		// style instead of failing.
		SettingsStore settings = new SettingsStore();
		assertEquals(HourFormat.system, settings.getHourFormat());
		assertEquals(HourFormat.system, settings.getSpeakingHourFormat());
		assertEquals(SpeakingClockStyle.COMMON, settings.getSpeakingClockStyle());
	}

	/**
	 * Reads every getter into one list, so a single equality check covers them all; the order must
	 * match the defaults list in the test below.
	 */
	private static List<Object> read(SettingsStore s) {
		return Arrays.<Object>asList(s.getTextColor(), s.getBackgroundColor(), s.getBackgroundAlpha(),
				s.getBackgroundStyle(), s.getTimeTextStyle(), s.getTimeOfDayTextStyle(), s.getDateTextStyle(),
				s.getOrientation(), s.isTouchToSpeakEnabled(), s.isSpeakOnStart(), s.isCloseTimerEnabled(),
				s.getCloseTimeoutSeconds(), s.isCloseConfirmSkipped(), s.getInterval(),
				s.isPulseWithSecondsEnabled(), s.isDoNotIncludeLeadingZero(), s.getSpeakingClockStyle(),
				s.getHourFormat(), s.getSpeechLanguage(), s.isIncludeTime(), s.isSpeakingSeconds(),
				s.getVolume(), s.isRingerModeEnabled(0), s.isRingerModeEnabled(1), s.isRingerModeEnabled(2),
				s.getIntroSoundTitle(), s.getAudioFocus(), s.isTtsCheckNeeded());
	}

	@Test
	public void defaultsAreTheSameBeforeAndAfterLoadingBothScreens() {
		SettingsStore settings = new SettingsStore();
		settings.init(app, null);
		// Expected defaults in the same order as read(); the intro sound title is "" because no
		// sound is set.
		List<Object> defaults = Arrays.<Object>asList(0xFFFF5722, 0xFF000000, 60, 0, 1, 0, 0, 2, true, false,
				false, 30, false, Interval.INTERVAL_EVERY_HOUR, false, true, SpeakingClockStyle.COMMON,
				HourFormat.system, SpeechLanguage.en_US, false, false, 50, false, true, true, "",
				AudioFocus.GAIN_TRANSIENT, true);
		assertEquals(defaults, read(settings));

		// load() writes the defaults into the preferences, for example the language as "en_US" and
		// the text color 0xFFFF5722 as "#FFFF5722", and the getters answer the same values
		// afterwards.
		settings.load();
		assertEquals("en_US", prefs.getString("pref_list_language", null));
		assertEquals("#FFFF5722", prefs.getString("pref_list_text_color", null));
		assertEquals(defaults, read(settings));
		// Writing defaults does not count as the user having set the pulse interval or the
		// speaking style.
		assertFalse(settings.isPulseIntervalSet());
		assertFalse(settings.isSpeakingStyleSet());
	}

	@Test
	public void storedFormsAreReadAsTheScreensWriteThem() {
		SettingsStore settings = new SettingsStore();
		settings.init(app, null);
		// Colors are stored as "#AARRGGBB" text, so "#800000FF" reads back as 0x800000FF; these
		// values are written after init, which shows the getters read the store on each call.
		prefs.edit().putString("pref_list_text_color", "#800000FF")
				.putString("pref_list_time_hour_format", "1")
				.putString("pref_list_audio_focus", "0")
				.putString("pref_list_language", "in_ID").commit();
		assertEquals(0x800000FF, settings.getTextColor());
		assertEquals(HourFormat.HourFormat12, settings.getHourFormat());
		assertEquals(AudioFocus.GAIN_NONE, settings.getAudioFocus());
		assertEquals(SpeechLanguage.in_ID, settings.getSpeechLanguage());

		// The setters write the screens' string forms: FORMAL is stored as "1" and interval index
		// 8 as "8", which reads back as every fifteen seconds.
		settings.setSpeakingStyle(SpeakingClockStyle.FORMAL);
		settings.setIntervalIndex(8);
		assertEquals("1", prefs.getString("pref_list_speaking_clock_style", null));
		assertEquals(SpeakingClockStyle.FORMAL, settings.getSpeakingClockStyle());
		assertEquals("8", prefs.getString("pref_list_pulse_interval", null));
		assertEquals(Interval.INTERVAL_EVERY_FIFTEEN_SECONDS, settings.getInterval());

		// A sound the media player cannot open has no title, as when none is set.
		settings.setIntroSoundUri(Uri.parse("file:///sdcard/gone.ogg"));
		// The URI is stored even though its title comes back empty.
		assertEquals("file:///sdcard/gone.ogg", prefs.getString("pref_preference_intro_sound", null));
		assertEquals("", settings.getIntroSoundTitle());
	}
}
