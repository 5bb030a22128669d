package DalriDor.App;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.talratro.android.interval.Interval;
import com.talratro.android.speech.AudioFocus;
import com.talratro.android.speech.SpeechLanguage;
import com.talratro.android.speech.phrases.SpeakingClockStyle;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the settings of the app in the default SharedPreferences. Every getter reads
 * the stored value at the time of the call; the preference screens write the same keys. Lists
 * store their integers as strings.
 */
public class SettingsStore {

	/** The application context, set by init. */
	private Context context = null;

	/** The default shared preferences, null until init. */
	private SharedPreferences preferences = null;

	/** The listener registered by init, null when none. */
	private OnSharedPreferenceChangeListener listener = null;

	public SettingsStore() {
	}

	/** Reads a list setting, which stores its integer as a string. */
	private int getListInt(String key, String defaultValue) {
		return Integer.parseInt(preferences.getString(key, defaultValue));
	}

	/**
	 * Gets the default shared preferences and registers the listener for their changes.
	 * @param context the context
	 * @param listener the listener, or null for none
	 */
	public void init(Context context, OnSharedPreferenceChangeListener listener) {
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.listener = listener;
		if (listener != null) {
			preferences.registerOnSharedPreferenceChangeListener(listener);
		}
	}

	/**
	 * Unregisters the listener registered by init.
	 */
	public void release() {
		if (preferences != null && listener != null) {
			preferences.unregisterOnSharedPreferenceChangeListener(listener);
		}
		listener = null;
	}

	/**
	 * Stores the defaults of both preference screens for every key not stored yet.
	 */
	public void load() {
		// readAgain is true for both: after the first call marks the defaults as set, a false
		// would skip the second screen.
		PreferenceManager.setDefaultValues(context, R.xml.preference_main, true);
		PreferenceManager.setDefaultValues(context, R.xml.preference_audio, true);
	}

	/**
	 * @return every stored setting by key
	 */
	public Map<String, ?> getAll() {
		return preferences.getAll();
	}

	/**
	 * Stores whether the settings have been initialized.
	 * @param initialized the flag
	 */
	public void setInitialized(boolean initialized) {
		preferences.edit().putBoolean("initialized", initialized).apply();
	}

	/**
	 * @return the color of the clock text
	 */
	public int getTextColor() {
		String color = preferences.getString("pref_list_text_color", null);
		if (color == null) {
			return context.getResources().getColor(R.color.night_clock_text);
		}
		return Color.parseColor(color);
	}

	/**
	 * @return the background color of the clock
	 */
	public int getBackgroundColor() {
		String color = preferences.getString("pref_list_background_color", null);
		if (color == null) {
			return context.getResources().getColor(R.color.night_clock_background);
		}
		return Color.parseColor(color);
	}

	/**
	 * @return the alpha of the background, 0 to 255
	 */
	public int getBackgroundAlpha() {
		return getListInt("pref_list_background_alpha", "60");
	}

	/**
	 * @return the style around the clock text: 0 none, 1 shadow, 2 light
	 */
	public int getBackgroundStyle() {
		return getListInt("pref_list_background_style", "0");
	}

	/**
	 * @return the Typeface style of the time
	 */
	public int getTimeTextStyle() {
		return getListInt("pref_list_time_text_style", "1");
	}

	/**
	 * @return the Typeface style of the AM/PM text
	 */
	public int getTimeOfDayTextStyle() {
		return getListInt("pref_list_time_of_day_text_style", "0");
	}

	/**
	 * @return the Typeface style of the date
	 */
	public int getDateTextStyle() {
		return getListInt("pref_list_date_text_style", "0");
	}

	/**
	 * @return the requested orientation of the clock, an ActivityInfo value
	 */
	public int getOrientation() {
		return getListInt("pref_list_orientation", "2");
	}

	/**
	 * @return {@code true} if a touch on the clock speaks the time
	 */
	public boolean isTouchToSpeakEnabled() {
		return preferences.getBoolean("pref_checkbox_touch_to_speak", true);
	}

	/**
	 * @return {@code true} if the time is spoken when the clock starts
	 */
	public boolean isSpeakOnStart() {
		return preferences.getBoolean("pref_checkbox_speak_on_start", false);
	}

	/**
	 * @return {@code true} if the clock closes itself after the timeout
	 */
	public boolean isCloseTimerEnabled() {
		return preferences.getBoolean("pref_checkbox_close_timer", false);
	}

	/**
	 * @return the seconds after which the clock closes itself
	 */
	public int getCloseTimeoutSeconds() {
		return getListInt("pref_list_close_timeout", "30");
	}

	/**
	 * @return {@code true} if the clock closes without asking
	 */
	public boolean isCloseConfirmSkipped() {
		return preferences.getBoolean("pref_checkbox_skip_close_confirm", false);
	}

	/**
	 * @return the interval of the speaking clock
	 */
	public Interval getInterval() {
		return Interval.values()[getListInt("pref_list_pulse_interval", "0")];
	}

	/**
	 * Stores the interval of the speaking clock.
	 * @param index the ordinal of the Interval
	 */
	public void setIntervalIndex(int index) {
		preferences.edit().putString("pref_list_pulse_interval", String.valueOf(index)).apply();
	}

	/**
	 * @return {@code true} if an interval has been stored
	 */
	public boolean isPulseIntervalSet() {
		return preferences.contains("pref_list_pulse_interval");
	}

	/**
	 * @return {@code true} if the interval list offers the intervals in seconds
	 */
	public boolean isPulseWithSecondsEnabled() {
		return preferences.getBoolean("pref_checkbox_pulse_with_seconds", false);
	}

	/**
	 * @return {@code true} if the hour is spoken without a leading zero
	 */
	public boolean isDoNotIncludeLeadingZero() {
		return preferences.getBoolean("pref_checkbox_no_leading_zero", true);
	}

	/**
	 * Answers COMMON before init and while no style is stored.
	 * @return the style of the speaking clock
	 */
	public SpeakingClockStyle getSpeakingClockStyle() {
		if (preferences == null) {
			return SpeakingClockStyle.COMMON;
		}
		if (preferences.getString("pref_list_speaking_clock_style", "2").equals("1")) {
			return SpeakingClockStyle.FORMAL;
		}
		return SpeakingClockStyle.COMMON;
	}

	/**
	 * Stores the style of the speaking clock.
	 * @param style the style
	 */
	public void setSpeakingStyle(SpeakingClockStyle style) {
		String value = (style == SpeakingClockStyle.FORMAL) ? "1" : "2";
		preferences.edit().putString("pref_list_speaking_clock_style", value).apply();
	}

	/**
	 * @return {@code true} if a style has been stored
	 */
	public boolean isSpeakingStyleSet() {
		return preferences.contains("pref_list_speaking_clock_style");
	}

	/**
	 * Answers system before init.
	 * @return the hour format of the clock
	 */
	public HourFormat getHourFormat() {
		if (preferences == null) {
			return HourFormat.system;
		}
		return HourFormat.values()[getListInt("pref_list_time_hour_format", "0")];
	}

	/**
	 * Reads the same setting as getHourFormat, also answering system before init.
	 * @return the hour format of the speaking clock
	 */
	public HourFormat getSpeakingHourFormat() {
		return getHourFormat();
	}

	/**
	 * @return the language the time is spoken in
	 */
	public SpeechLanguage getSpeechLanguage() {
		return SpeechLanguage.valueOf(preferences.getString("pref_list_language", "en_US"));
	}

	/**
	 * @return {@code true} if the time of day is spoken
	 */
	public boolean isIncludeTime() {
		return preferences.getBoolean("pref_checkbox_time_of_day", false);
	}

	/**
	 * @return {@code true} if the seconds are spoken
	 */
	public boolean isSpeakingSeconds() {
		return preferences.getBoolean("pref_checkbox_seconds", false);
	}

	/**
	 * @return the speech volume in percent
	 */
	public int getVolume() {
		return preferences.getInt("pref_preference_tts_volume", 50);
	}

	/**
	 * @param mode an AudioManager ringer mode
	 * @return {@code true} if the time is spoken in that ringer mode
	 */
	public boolean isRingerModeEnabled(int mode) {
		Set<String> defaultModes = new HashSet<String>();
		defaultModes.add("1");
		defaultModes.add("2");
		return preferences.getStringSet("pref_checkbox_list_ringer_mode", defaultModes).contains(String.valueOf(mode));
	}

	/**
	 * @return the URI of the intro sound, or null when none is set
	 */
	public Uri getIntroSoundUri() {
		String uri = preferences.getString("pref_preference_intro_sound", null);
		if (uri == null) {
			return null;
		}
		return Uri.parse(uri);
	}

	/**
	 * Stores the intro sound; null removes it.
	 * @param uri the URI of the sound, or null
	 */
	public void setIntroSoundUri(Uri uri) {
		if (uri == null) {
			preferences.edit().remove("pref_preference_intro_sound").apply();
		} else {
			preferences.edit().putString("pref_preference_intro_sound", uri.toString()).apply();
		}
	}

	/**
	 * Answers "" when no sound is set, and when RingtoneManager cannot open the stored sound (it
	 * answers null then).
	 * @return the title of the intro sound
	 */
	public String getIntroSoundTitle() {
		Uri uri = getIntroSoundUri();
		if (uri == null) {
			return "";
		}
		Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
		if (ringtone == null) {
			return "";
		}
		return ringtone.getTitle(context);
	}

	/**
	 * @return the audio focus requested while the time is spoken
	 */
	public AudioFocus getAudioFocus() {
		return AudioFocus.values()[getListInt("pref_list_audio_focus", "2")];
	}

	/**
	 * Stores whether the night clock is on.
	 * @param enabled the flag
	 */
	public void setNightClockEnabled(boolean enabled) {
		preferences.edit().putBoolean("night_clock_enabled", enabled).apply();
	}

	/**
	 * Stores whether the speaking clock is on.
	 * @param enabled the flag
	 */
	public void setSpeakingClockEnabled(boolean enabled) {
		preferences.edit().putBoolean("speaking_clock_enabled", enabled).apply();
	}

	/**
	 * Stores whether closing the clock has been requested.
	 * @param requested the flag
	 */
	public void setCloseRequested(boolean requested) {
		preferences.edit().putBoolean("close_requested", requested).apply();
	}

	/**
	 * @return {@code true} if the text-to-speech data still has to be checked
	 */
	public boolean isTtsCheckNeeded() {
		return preferences.getBoolean("tts_check_needed", true);
	}

	/**
	 * Stores whether the text-to-speech data still has to be checked.
	 * @param needed the flag
	 */
	public void setTtsCheckNeeded(boolean needed) {
		preferences.edit().putBoolean("tts_check_needed", needed).apply();
	}
}
