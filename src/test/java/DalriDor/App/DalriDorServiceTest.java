/*
 * Checks what DalriDorService does when it is reached through MainActivity or the audio settings
 * screen, and then by calling the service directly: speaking the time on touch, the repeating
 * alarm of the speaking clock, the proximity-driven night clock, the voice dialog after a failed
 * data check, audio focus and volume around speech, and what onDestroy releases. Host binds the
 * real service and offers voices. A spoken text appears only after Host.initEngine answers the
 * engine's init. Robolectric's shadows expose the scheduled alarms, the sensor listeners, the
 * focus requests and the last TextToSpeech created.
 */
package DalriDor.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;

import com.talratro.android.speech.SpeechLanguage;
import com.talratro.android.util.ActivityCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The jobs of the clock service through MainActivity and the audio screen, with the real service
 * bound as Host binds it, then the service's own rules.
 */
@RunWith(RobolectricTestRunner.class)
public class DalriDorServiceTest {

	/**
	 * The five voice buttons of the voice dialog; assertVoiceButtons checks the visibility of each
	 * one.
	 */
	private static final int[] VOICE_BUTTONS = { R.id.ttsVoice01, R.id.ttsVoice02, R.id.ttsVoice03, R.id.ttsVoice04, R.id.ttsVoice05 };

	private Application app;
	private SharedPreferences prefs;
	private AudioManager audio;
	private AlarmManager alarms;
	private SensorManager sensors;

	/**
	 * The system services come from the application the app runs in, so their shadows show what
	 * the service registered there.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * A single ACTION_DOWN at (0,0) on the fragment's view is the touch sent; idle() runs what the
	 * touch posts.
	 */
	private static void touchClock(MainActivity activity) {
		View view = activity.getSupportFragmentManager().findFragmentById(R.id.clockFragment).getView();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Host.idle();
	}

	/** The text section 4 of DESIGN.md gives for now in the language. */
	private String timeText(SpeechLanguage language) {
		// Builds a formatter from the stored settings, step by step, so its text can be compared
		// with what the service speaks. Seconds are included only when they are enabled and
		// SecondsSupportChecker accepts the current settings.
		SettingsStore settings = new SettingsStore();
		settings.init(app, null);
		TimeTextFormatter formatter = new TimeTextFormatter();
		formatter.activate(app);
		formatter.setStyle(settings.getSpeakingClockStyle());
		formatter.setHourFormat(settings.getSpeakingHourFormat());
		formatter.setShowSeconds(settings.isSpeakingSeconds() && new SecondsSupportChecker(app, settings).isSupported());
		formatter.setLeadingZero(!settings.isDoNotIncludeLeadingZero());
		// The short form is chosen when the include-time setting is off.
		formatter.setShortForm(!settings.isIncludeTime());
		return formatter.formatTime(Calendar.getInstance(), language);
	}

	private static TextToSpeech lastEngine() {
		// The tests use null here to tell that no engine, and so no speech, was started.
		return ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	/** Asserts that the voice dialog shows exactly the given voice buttons. */
	private static void assertVoiceButtons(AlertDialog dialog, int... shown) {
		assertNotNull(dialog);
		View layout = shadowOf(dialog).getView();
		for (int id : VOICE_BUTTONS) {
			// A button is expected to be visible only if its id is among the ids given.
			boolean expected = false;
			for (int s : shown) {
				expected |= (s == id);
			}
			assertEquals(expected, layout.findViewById(id).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void touchSpeaksTheTimeInTheChosenLanguage() {
		// The language preference is stored as a locale-style string, and a German voice is added
		// to match it.
		prefs.edit().putString("pref_list_language", "de_DE").commit();
		Host.createService();
		Host.addVoice(Locale.GERMAN);
		MainActivity activity = Host.startMain().get();

		// The minute can change while the engine starts, so the spoken text may match the text
		// built before or after the touch.
		String before = timeText(SpeechLanguage.de_DE);
		touchClock(activity);
		Host.initEngine();
		String after = timeText(SpeechLanguage.de_DE);

		String spoken = Host.lastSpoken();
		assertTrue(spoken, spoken.equals(before) || spoken.equals(after));
		// Checking the German opening shows that the chosen language was used, not the default.
		assertTrue(spoken, spoken.startsWith("Es ist"));
	}

	@Test
	public void noSpeechInARingerModeLeftOutOfSettings() {
		// With the settings at their defaults, a silent ringer is not a mode that may speak, so
		// the touch creates no engine at all.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		Host.createService();
		Host.addVoice(Locale.US);
		MainActivity activity = Host.startMain().get();

		touchClock(activity);

		assertNull(lastEngine());
	}

	@Test
	public void speakingClockMenuStartsTheAlarmAndItsNextRunSpeaks() {
		DalriDorService service = Host.createService();
		Host.addVoice(Locale.US);
		MainActivity activity = Host.startMain().get();

		// Starting the speaking clock speaks at once and schedules the next run with the
		// AlarmManager.
		shadowOf(activity).clickMenuItem(R.id.opt_speaking_clock);
		Host.initEngine();
		TextToSpeech first = lastEngine();
		assertFalse(Host.lastSpoken().isEmpty());
		assertTrue(activity.isSpeakingClockRunning());

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull(alarm);
		// The intent saved in the alarm's PendingIntent is passed to onStartCommand, as the alarm
		// would deliver it, with start id 2.
		service.onStartCommand(shadowOf(alarm.operation).getSavedIntent(), 0, 2);
		Host.initEngine();

		// Each run creates a new engine, and the alarm is scheduled again for the next run.
		assertNotSame(first, lastEngine());
		assertFalse(Host.lastSpoken().isEmpty());
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void storedIntervalShowsTheIntervalDialogWithSecondsWhenSupportedAndEnabled() {
		// English FORMAL in 12-hour format supports seconds
		prefs.edit().putString("pref_list_pulse_interval", "0").putString("pref_list_speaking_clock_style", "1")
				.putString("pref_list_time_hour_format", "1").commit();
		Host.createService();
		Host.addVoice(Locale.US);
		MainActivity activity = Host.startMain().get();

		shadowOf(activity).clickMenuItem(R.id.opt_speaking_clock);
		// The stored interval "0" makes the menu show a choice of 6 intervals and schedule
		// nothing; enabling seconds raises the choice to 9.
		assertEquals(6, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		prefs.edit().putBoolean("pref_checkbox_pulse_with_seconds", true).commit();
		shadowOf(activity).clickMenuItem(R.id.opt_speaking_clock);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(9, dialog.getItems().length);

		// Item 8 is the last choice; the trigger time it sets is a multiple of 15000 ms and the
		// speaking clock counts as running.
		dialog.clickOnItem(8);
		Host.idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(0, alarm.triggerAtTime % 15000L);
		assertTrue(activity.isSpeakingClockRunning());
	}

	@Test
	public void stoppingTheSpeakingClockCancelsTheAlarm() {
		Host.createService();
		MainActivity activity = Host.startMain().get();
		// No voice is added here, yet starting still schedules an alarm, and a second click of the
		// same item stops it.
		shadowOf(activity).clickMenuItem(R.id.opt_speaking_clock);
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

		shadowOf(activity).clickMenuItem(R.id.opt_speaking_clock);

		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertFalse(activity.isSpeakingClockRunning());
	}

	@Test
	public void nightClockStartsAndStopsFromTheMenuAndANearReadingSpeaks() {
		// The sensor must be added before the service is created so that the service can register
		// on it.
		Host.addProximitySensor();
		DalriDorService service = Host.createService();
		Host.addVoice(Locale.US);
		MainActivity activity = Host.startMain().get();
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		shadowOf(activity).clickMenuItem(R.id.opt_night_clock);
		assertTrue(service.isNightClockRunning());
		assertTrue(shadowOf(sensors).hasListener(service, sensor));

		// A reading of 0 counts as near, which speaks the time.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 0f }).build());
		Host.initEngine();
		assertFalse(Host.lastSpoken().isEmpty());

		shadowOf(activity).clickMenuItem(R.id.opt_night_clock);
		assertFalse(service.isNightClockRunning());
		assertFalse(shadowOf(sensors).hasListener(service));
	}

	@Test
	public void nightClockItemIsHiddenWithoutTheSensor() {
		Host.createService();
		MainActivity activity = Host.startMain().get();

		// Rebuilding the menu shows that, without the proximity feature, the night clock item
		// stays hidden.
		activity.invalidateOptionsMenu();
		Host.idle();

		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.opt_night_clock).isVisible());
	}

	@Test
	public void failedTtsDataCheckShowsTheVoiceDialogForTheLanguage() {
		prefs.edit().putString("pref_list_language", "cs_CZ").commit();
		Host.createService();
		MainActivity activity = Host.startMain().get();

		ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		// A failed check opens the voice dialog with only the buttons offered for Czech.
		shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);

		// Czech: a SVOX voice and Vocalizer
		assertVoiceButtons(ShadowAlertDialog.getLatestAlertDialog(), R.id.ttsVoice02, R.id.ttsVoice05);
		// After the failed check, a touch creates no engine.
		touchClock(activity);
		assertNull(lastEngine());

		// Russian: the SVOX button opens the store page of the Russian trial voice
		prefs.edit().putString("pref_list_language", "ru_RU").commit();
		// The same failed result is sent again after the language changes, so the dialog is
		// rebuilt for Russian; its second button opens a store page.
		shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.ttsVoice02).performClick();
		assertEquals("market://details?id=com.svox.classic.langpack.rus_rus_fem_trial",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void languageWithoutVoiceOnTheAudioScreenShowsTheVoiceDialog() {
		Host.createService();
		Host.addVoice(Locale.US);
		// The audio settings screen is opened with only a US voice available.
		Robolectric.buildActivity(PreferenceAudioActivity.class).setup();
		Host.idle();

		prefs.edit().putString("pref_list_language", "cs_CZ").commit();
		// Changing the language while the screen is open leads, once the engine's init is
		// answered, to the voice dialog for Czech and to that engine being shut down.
		Host.initEngine();

		assertVoiceButtons(ShadowAlertDialog.getLatestAlertDialog(), R.id.ttsVoice02, R.id.ttsVoice05);
		assertTrue(shadowOf(lastEngine()).isShutdown());
	}

	@Test
	public void alarmIsSetAtTheNextMultipleOfTheIntervalInLocalTime() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// +5:30, so a UTC multiple of an hour is not a local one
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			DalriDorService service = Host.createService();
			// The assertions treat one hour as the interval that startAlarm schedules here.
			long hour = 3600000L;

			long before = System.currentTimeMillis();
			service.startAlarm(false);
			long after = System.currentTimeMillis();

			long trigger = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
			// Adding the zone offset turns the trigger into local time, which must fall on a whole
			// local hour: with +5:30, a trigger at 18:30 UTC is 00:00 local time.
			assertEquals(0, (trigger + TimeZone.getDefault().getOffset(trigger)) % hour);
			assertTrue(trigger > before);
			// The trigger lies after the call and at most one interval after it, so it is the next
			// multiple, not a later one.
			assertTrue(trigger - hour <= after);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void focusAndVolumeAreSetWhileSpeakingAndRestoredAfter() {
		// A TTS volume of 100 is expected to raise the music stream to its maximum, and the
		// starting value of 3 shows that the volume is restored afterwards.
		prefs.edit().putInt("pref_preference_tts_volume", 100).commit();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		DalriDorService service = Host.createService();
		Host.addVoice(Locale.US);

		// speakTime returns true once speech is set up; a transient focus request and the raised
		// volume are already in place before the engine starts.
		assertTrue(service.speakTime(app));
		ShadowAudioManager.AudioFocusRequest focus = shadowOf(audio).getLastAudioFocusRequest();
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, focus.durationHint);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// the engine takes the text; Robolectric fails its closing silence, which ends the speech
		Host.initEngine();
		assertFalse(Host.lastSpoken().isEmpty());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Focus is given up with the same listener that requested it.
		assertEquals(focus.listener, shadowOf(audio).getLastAbandonedAudioFocusListener());
	}

	@Test
	public void audioFocusFollowsTheSetting() {
		DalriDorService service = Host.createService();

		// Focus setting "0" requests no focus, and "1" asks for a transient focus that lets other
		// sound duck.
		prefs.edit().putString("pref_list_audio_focus", "0").commit();
		service.speakTime(app);
		assertNull(shadowOf(audio).getLastAudioFocusRequest());

		prefs.edit().putString("pref_list_audio_focus", "1").commit();
		service.speakTime(app);
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, shadowOf(audio).getLastAudioFocusRequest().durationHint);
	}

	@Test
	public void onlyANearReadingSpeaks() {
		Host.addProximitySensor();
		DalriDorService service = Host.createService();
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// With a maximum range of 5, a reading of 5 counts as far and speaks nothing, while 3
		// counts as near and creates an engine.
		shadowOf(sensor).setMaximumRange(5f);
		service.setNightClock(true);

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 5f }).build());
		assertNull(lastEngine());

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 3f }).build());
		assertNotNull(lastEngine());
	}

	@Test
	public void destroyTellsTheActivityAndReleasesAlarmAndSensor() {
		Host.addProximitySensor();
		DalriDorService service = Host.createService();
		// A one-element array lets the anonymous callback record the call.
		final boolean[] closed = { false };
		service.bindActivity(new ActivityCallback() {
			public void closeFromService() {
				closed[0] = true;
			}

			public void attachToService() {
			}
		});
		service.startAlarm(false);
		service.setNightClock(true);

		// onDestroy must call closeFromService, cancel the alarm and unregister the sensor
		// listener.
		service.onDestroy();

		assertTrue(closed[0]);
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertFalse(shadowOf(sensors).hasListener(service));
	}
}
