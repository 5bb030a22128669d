/*
 * Drives the settings screens through Robolectric as a user reaches them: the clock fragment's
 * menu, the main preference screen, and the audio screen with its summaries, enabled states,
 * volume dialog, speech-settings link and intro-sound picker. Each test writes its starting values
 * into the default shared preferences, then starts the screens with startAudio or Host, and reads
 * results back from the preferences, the preference summaries or Robolectric shadows. The tap,
 * choose, summary and enabled helpers all look preferences up by key. After each tap or choose,
 * Host.idle is called before any assertion.
 */
package DalriDor.App;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talratro.android.speech.phrases.PhrasesGerman;
import com.talratro.android.speech.phrases.SpeakingClockStyle;
import com.talratro.android.speech.phrases.SpeechPhraseBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

/**
 * The settings screens as the user reaches them: from the clock's menu, and the audio screen with
 * the summaries, switches and dialogs its code drives.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceScreensTest {

	/**
	 * A file URI whose last path segment, chime.ogg, is the name the intro-sound summary shows.
	 */
	private static final String CHIME = "file:///sdcard/Notifications/chime.ogg";

	/**
	 * The same default store the screens read, so values committed here before a screen starts set
	 * what that screen shows.
	 */
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Lets the media player open the chime, as a device can. */
	private static void chimeOnDevice() {
		// Registers media info (duration 1000, no preparation delay) for this URI, so the shadow
		// media player can open the chime; a sound it cannot open ends up with an empty title.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(CHIME)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Stores the chime as intro sound and lets the media player open it. */
	private void storeChime() {
		chimeOnDevice();
		// commit writes synchronously, so the value is in place before any screen started
		// afterwards reads it.
		prefs.edit().putString("pref_preference_intro_sound", CHIME).commit();
	}

	/**
	 * The service is created before the activity is built; setup runs the activity through create,
	 * start and resume, and idling lets queued work finish before the caller checks anything.
	 */
	private static PreferenceAudioActivity startAudio() {
		Host.createService();
		PreferenceAudioActivity activity = Robolectric.buildActivity(PreferenceAudioActivity.class).setup().get();
		Host.idle();
		return activity;
	}

	/** Taps the row of the preference in the screen's list. */
	private static void tap(PreferenceActivity activity, String key) {
		// Clicks the row through the root adapter and the list view, so the preference's own click
		// handling runs as it would on a device; rows are matched by identity with the preference
		// found by key.
		ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == activity.findPreference(key)) {
				activity.getListView().performItemClick(null, i, i);
				Host.idle();
				return;
			}
		}
		// Reached only when no adapter row holds the preference, for example when the key is
		// absent from the screen.
		fail("no row for " + key);
	}

	private static String summary(PreferenceActivity activity, String key) {
		// String.valueOf turns a null summary into the text "null", so a missing summary fails an
		// equality check instead of throwing.
		return String.valueOf(activity.findPreference(key).getSummary());
	}

	private static boolean enabled(PreferenceActivity activity, String key) {
		return activity.findPreference(key).isEnabled();
	}

	/**
	 * Sets the stored value directly and skips the list dialog; the assertions that follow then
	 * check how the screen reacts to the new value.
	 */
	private static void choose(PreferenceActivity activity, String key, String value) {
		((ListPreference) activity.findPreference(key)).setValue(value);
		Host.idle();
	}

	@Test
	public void menuPreferencesOpensMainScreenAndOrientationTakesEffectOnNextStart() {
		Host.createService();
		ActivityController<MainActivity> main = Host.startMain();
		// Before anything is chosen, the clock asks for the user orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, main.get().getRequestedOrientation());

		ClockFragment fragment = (ClockFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.clockFragment);
		Menu menu = new RoboMenu(main.get());
		// Builds the fragment's options menu into a RoboMenu and selects the preferences item
		// directly, without any view clicks.
		fragment.onCreateOptionsMenu(menu, main.get().getMenuInflater());
		fragment.onOptionsItemSelected(menu.findItem(R.id.opt_preferences));
		// The shadow records the started intent without launching it, so the next line can check
		// which screen was requested.
		Intent opened = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(PreferenceMainActivity.class.getName(), opened.getComponent().getClassName());

		// Builds the main preference screen from the recorded intent, as the platform would start
		// it.
		PreferenceMainActivity screen = Robolectric.buildActivity(PreferenceMainActivity.class, opened).setup().get();
		Host.idle();
		// The test expects value "1" to give portrait once the clock starts again.
		choose(screen, "pref_list_orientation", "1");
		tap(screen, "pref_preference_audio");
		assertEquals(PreferenceAudioActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Runs the clock through a stop and restart; the orientation chosen above is only checked
		// after this cycle.
		main.pause().stop().restart().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.get().getRequestedOrientation());
	}

	/**
	 * Builds a German formal 24-hour sentence for the current time, the same sample the style
	 * summary shows after "Formal - ".
	 */
	private static String germanFormal24Sample() {
		SpeechPhraseBuilder builder = new SpeechPhraseBuilder();
		builder.setPhrases(new PhrasesGerman());
		return builder.build(Calendar.getInstance(), true, SpeakingClockStyle.FORMAL, false, true, false);
	}

	@Test
	public void audioScreenSummariesShowTheStoredSettings() {
		prefs.edit().putInt("pref_preference_tts_volume", 75)
				.putStringSet("pref_checkbox_list_ringer_mode", new HashSet<String>(Arrays.asList("2", "0", "1")))
				.putString("pref_list_language", "de_DE")
				.putString("pref_list_speaking_clock_style", "1")
				.putString("pref_list_time_hour_format", "2")
				.putString("pref_list_audio_focus", "1")
				.commit();
		storeChime();
		// The sample is built both before and after the screen starts because the minute can
		// change in between; the check further down accepts either sentence.
		String before = "Formal - " + germanFormal24Sample();
		PreferenceAudioActivity audio = startAudio();
		String after = "Formal - " + germanFormal24Sample();

		// The stored volume 75 is shown as "75%".
		assertEquals("75%", summary(audio, "pref_preference_tts_volume"));
		// The set was stored in the order 2, 0, 1, yet the summary lists the modes in a fixed
		// order, so the summary does not depend on the order in the set.
		assertEquals("Silent, Vibrate, Normal - the time is spoken in these ringer modes",
				summary(audio, "pref_checkbox_list_ringer_mode"));
		assertEquals("German (Germany)", summary(audio, "pref_list_language"));
		String style = summary(audio, "pref_list_speaking_clock_style");
		assertTrue(style, style.equals(before) || style.equals(after));
		assertEquals("24-hour", summary(audio, "pref_list_time_hour_format"));
		// The summary names the sound by the last segment of its URI.
		assertEquals("Plays chime.ogg before the time", summary(audio, "pref_preference_intro_sound"));
		assertEquals("Other sounds get quieter", summary(audio, "pref_list_audio_focus"));
	}

	@Test
	public void audioScreenShowsNoRingerModeAndNoIntroSoundAndFollowsChanges() {
		prefs.edit().putStringSet("pref_checkbox_list_ringer_mode", new HashSet<String>()).commit();
		PreferenceAudioActivity audio = startAudio();

		// An empty ringer-mode set gets its own summary rather than an empty list.
		assertEquals("No ringer mode: the time is never spoken", summary(audio, "pref_checkbox_list_ringer_mode"));
		// No intro sound was stored in this test, so the summary shows the empty case.
		assertEquals("No intro sound", summary(audio, "pref_preference_intro_sound"));

		((MultiSelectListPreference) audio.findPreference("pref_checkbox_list_ringer_mode"))
				.setValues(new HashSet<String>(Arrays.asList("2", "0")));
		// Changing the values while the screen is open updates the summary without restarting the
		// screen.
		assertEquals("Silent, Normal - the time is spoken in these ringer modes",
				summary(audio, "pref_checkbox_list_ringer_mode"));
	}

	@Test
	public void timeOfDayAndSecondsAreEnabledByStyleHourFormatAndLanguage() {
		// Style "1" is the style the summary calls Formal, and hour format "2" the one it calls
		// 24-hour.
		prefs.edit().putString("pref_list_speaking_clock_style", "1")
				.putString("pref_list_time_hour_format", "2").commit();
		PreferenceAudioActivity audio = startAudio();

		// Formal in 24-hour: no time of day and no seconds; in 12-hour English speaks both.
		assertFalse(enabled(audio, "pref_checkbox_time_of_day"));
		// Under Formal, the hour format stays open to change.
		assertTrue(enabled(audio, "pref_list_time_hour_format"));
		assertFalse(enabled(audio, "pref_checkbox_seconds"));
		// While seconds are disabled only because of the style and hour format, the summary keeps
		// its plain text.
		assertEquals("Speak the seconds too", summary(audio, "pref_checkbox_seconds"));

		// Hour format "1" is 12-hour; with the default English language, both time of day and
		// seconds become enabled.
		choose(audio, "pref_list_time_hour_format", "1");
		assertTrue(enabled(audio, "pref_checkbox_time_of_day"));
		assertTrue(enabled(audio, "pref_checkbox_seconds"));

		// Common: always 12-hour with time of day, never seconds.
		choose(audio, "pref_list_speaking_clock_style", "2");
		assertTrue(enabled(audio, "pref_checkbox_time_of_day"));
		assertFalse(enabled(audio, "pref_list_time_hour_format"));
		assertEquals("12-hour", summary(audio, "pref_list_time_hour_format"));
		assertFalse(enabled(audio, "pref_checkbox_seconds"));

		choose(audio, "pref_list_language", "hi_IN");
		// A language whose phrases lack seconds replaces the seconds summary with an explanation
		// that names the language.
		assertEquals("Seconds are not supported in Hindi (India)", summary(audio, "pref_checkbox_seconds"));
	}

	@Test
	public void volumeDialogShowsAndStoresTheChosenValue() {
		PreferenceAudioActivity audio = startAudio();
		// With nothing stored, the volume starts at 50%.
		assertEquals("50%", summary(audio, "pref_preference_tts_volume"));

		tap(audio, "pref_preference_tts_volume");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar seekBar = findSeekBar((ViewGroup) dialog.getWindow().getDecorView());
		// The value label is taken as the second child of the seek bar's parent.
		TextView value = (TextView) ((ViewGroup) seekBar.getParent()).getChildAt(1);
		assertEquals("50%", value.getText().toString());
		// Progress 74 shows "75%": the label reads one above the seek bar's progress, which
		// matches the 50% shown for the default 50 only if the bar opened at 49.
		seekBar.setProgress(74);
		assertEquals("75%", value.getText().toString());

		// Only the positive button stores the value; the store and the summary are both checked
		// after idling.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(75, prefs.getInt("pref_preference_tts_volume", 0));
		assertEquals("75%", summary(audio, "pref_preference_tts_volume"));
	}

	/**
	 * Depth-first search in child order; returns the first SeekBar found, or null when the tree
	 * has none.
	 */
	private static SeekBar findSeekBar(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof SeekBar) {
				return (SeekBar) group.getChildAt(i);
			}
			if (group.getChildAt(i) instanceof ViewGroup) {
				SeekBar found = findSeekBar((ViewGroup) group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void missingSpeechSettingsScreenIsAnsweredWithAToast() {
		PreferenceAudioActivity audio = startAudio();
		// With activity checking on, Robolectric throws when no activity resolves a started
		// intent; the screen is expected to turn that failure into a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		tap(audio, "pref_preference_speech_tts_settings");
		assertEquals("The speech settings could not be opened.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledPickerKeepsTheIntroSoundAndSilentClearsIt() {
		storeChime();
		PreferenceAudioActivity audio = startAudio();

		tap(audio, "pref_preference_intro_sound");
		Intent picker = shadowOf(audio).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// The picker is opened with the stored chime as its current selection.
		assertEquals(Uri.parse(CHIME), picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

		// A cancelled pick leaves the stored sound and its summary unchanged.
		shadowOf(audio).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(CHIME, prefs.getString("pref_preference_intro_sound", null));
		assertEquals("Plays chime.ogg before the time", summary(audio, "pref_preference_intro_sound"));

		// The silent entry returns no URI: nothing to read, so no permission is asked for.
		shadowOf(audio).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Parcelable) null));
		// The stored key is removed entirely rather than set to an empty value.
		assertFalse(prefs.contains("pref_preference_intro_sound"));
		assertEquals("No intro sound", summary(audio, "pref_preference_intro_sound"));
	}

	/** Answers the activity's pending permission request as the platform's dialog does. */
	private static void answerPermissionRequest(Activity activity, String[] permissions, int result) {
		// Builds the result intent the permission dialog returns, with one result per requested
		// permission, and dispatches it under the platform's permission-request identifier with
		// the code of the last request.
		Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
		shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
				shadowOf(activity).getLastRequestedPermission().requestCode, Activity.RESULT_OK, answer);
		Host.idle();
	}

	@Test
	public void pickedSoundAsksToReadStorageAndIsStoredOnlyWhenGranted() {
		// Only the media info is registered here; no sound is stored, so the preference starts
		// unset.
		chimeOnDevice();
		PreferenceAudioActivity audio = startAudio();
		tap(audio, "pref_preference_intro_sound");
		Intent picker = shadowOf(audio).getNextStartedActivity();
		Intent picked = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(CHIME));
		String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};

		// A picked URI is not stored right away: the screen first asks for permission to read
		// external storage.
		shadowOf(audio).receiveResult(picker, Activity.RESULT_OK, picked);
		assertArrayEquals(read, shadowOf(audio).getLastRequestedPermission().requestedPermissions);
		// Granting in the shadow application as well keeps later permission checks consistent with
		// the dialog's answer.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(read);
		answerPermissionRequest(audio, read, PackageManager.PERMISSION_GRANTED);
		assertEquals(CHIME, prefs.getString("pref_preference_intro_sound", null));
		assertEquals("Plays chime.ogg before the time", summary(audio, "pref_preference_intro_sound"));

		// A denied request removes the stored sound, even though the chime was stored by the grant
		// above.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(read);
		shadowOf(audio).receiveResult(picker, Activity.RESULT_OK, picked);
		answerPermissionRequest(audio, read, PackageManager.PERMISSION_DENIED);
		assertFalse(prefs.contains("pref_preference_intro_sound"));
		assertEquals("No intro sound", summary(audio, "pref_preference_intro_sound"));

		// an interrupted request answers with empty arrays
		prefs.edit().putString("pref_preference_intro_sound", CHIME).commit();
		shadowOf(audio).receiveResult(picker, Activity.RESULT_OK, picked);
		// RESULT_CANCELED with no data carries empty name and result arrays, and that is handled
		// like a denial.
		shadowOf(audio).internalCallDispatchActivityResult("@android:requestPermissions:",
				shadowOf(audio).getLastRequestedPermission().requestCode, Activity.RESULT_CANCELED, null);
		assertFalse(prefs.contains("pref_preference_intro_sound"));
	}
}
