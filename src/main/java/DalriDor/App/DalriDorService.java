package DalriDor.App;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.talratro.android.speech.AudioFocus;
import com.talratro.android.speech.SpeechLanguage;
import com.talratro.android.tts.SpeechEngine;
import com.talratro.android.tts.TextToSpeechWrapper;
import com.talratro.android.tts.TextToSpeechWrapper2;
import com.talratro.android.tts.TtsCallback;
import com.talratro.android.tts.TtsSpeaker;
import com.talratro.android.util.ActivityCallback;
import com.talratro.android.util.Logger;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Speaks the time: on request, at every pulse of the speaking clock (an AlarmManager alarm that
 * comes back to onStartCommand) and, while the night clock runs, when the proximity sensor reads
 * "near". Each time it builds the text, takes audio focus, sets the volume, plays the intro sound
 * and creates a new engine; when the engine is done or fails, all of that is undone.
 */
public class DalriDorService extends Service implements TtsCallback, SensorEventListener {

	private static final String LOG_TAG = "DalriDorService";

	/** The action of the speaking clock's alarm intent. */
	private static final String ACTION_SPEAK_TIME = "DalriDor.App.action.SPEAK_TIME";

	private final ServiceBinder binder = new ServiceBinder(this);

	/** The engine callbacks can arrive on other threads; their work is done on the main thread. */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Ends the speech on the main thread once the engine is done or fails. */
	private final Runnable cleanUpTask = new Runnable() {
		@Override
		public void run() {
			cleanUp();
		}
	};

	private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			Logger.debug(LOG_TAG, "audio focus change " + focusChange);
		}
	};

	private SettingsStore settings;
	private AudioManager audioManager;
	private AlarmManager alarmManager;
	private SensorManager sensorManager;
	private PendingIntent alarmIntent;

	private Activity activity = null;
	private Activity client = null;
	private ActivityCallback activityCallback = null;
	private Uri introSoundUri = null;

	private SpeechEngine engine = null;
	/** The text the engine speaks once ready; null when the engine only checks the language. */
	private String text = null;
	/** The activity that shows TtsVoiceDialog when the engine lacks the language. */
	private Activity dialogActivity = null;
	private MediaPlayer introSound = null;
	private long introSoundDuration = 0;
	private boolean focusRequested = false;
	/** The music stream volume before speaking, -1 when it was not changed. */
	private int savedVolume = -1;

	private boolean ttsAvailable = true;
	private boolean alarmActive = false;
	private boolean nightClockRunning = false;

	@Override
	public void onCreate() {
		Logger.debug(LOG_TAG, "call: onCreate");
		super.onCreate();

		settings = new SettingsStore();
		settings.init(getApplicationContext(), null);
		introSoundUri = settings.getIntroSoundUri();

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		Intent intent = new Intent(this, DalriDorService.class);
		intent.setAction(ACTION_SPEAK_TIME);
		alarmIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(LOG_TAG, "call: onStartCommand");

		// The alarm's intent speaks and sets the next alarm; the activity's start intent only
		// keeps the service running.
		if (intent != null && ACTION_SPEAK_TIME.equals(intent.getAction())) {
			startAlarm(true);
		}

		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		Logger.debug(LOG_TAG, "call: onDestroy");

		if (activityCallback != null) {
			activityCallback.closeFromService();
			activityCallback = null;
		}

		stopAlarm();
		setNightClock(false);
		cleanUp();

		settings.release();

		super.onDestroy();
	}

	/**
	 * Speaks the current time in the language of the settings.
	 * @param context the context the text is formatted with
	 * @return false when the ringer mode is not enabled in the settings or no engine was created
	 */
	public boolean speakTime(Context context) {
		if (!settings.isRingerModeEnabled(audioManager.getRingerMode())) {
			Logger.info(LOG_TAG, "ringer mode " + audioManager.getRingerMode() + " is not enabled");
			return false;
		}

		// A new request ends the one still running, so its volume and focus are restored first.
		cleanUp();

		SecondsSupportChecker checker = new SecondsSupportChecker(context, settings);
		TimeTextFormatter formatter = new TimeTextFormatter();
		formatter.activate(context);
		formatter.setStyle(settings.getSpeakingClockStyle());
		formatter.setHourFormat(settings.getSpeakingHourFormat());
		formatter.setShowSeconds(settings.isSpeakingSeconds() && checker.isSupported());
		formatter.setLeadingZero(!settings.isDoNotIncludeLeadingZero());
		formatter.setShortForm(!settings.isIncludeTime());
		text = formatter.formatTime(Calendar.getInstance(), settings.getSpeechLanguage());
		formatter.deactivate();

		requestFocus();

		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(maxVolume * settings.getVolume() / 100f), 0);

		startIntroSound();

		dialogActivity = (client != null) ? client : activity;
		return createEngine();
	}

	/** @return false only after a failed TTS data check */
	public boolean isTtsAvailable() {
		return ttsAvailable;
	}

	/**
	 * Takes the result of the TTS data check. CHECK_VOICE_DATA_FAIL marks TTS unavailable and shows
	 * the voice dialog for the chosen language on the activity; any other result marks it available.
	 * @param resultCode the result code of ACTION_CHECK_TTS_DATA
	 */
	public void onTtsCheckResult(int resultCode) {
		Logger.info(LOG_TAG, "TTS check result " + resultCode);
		ttsAvailable = (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);

		if (!ttsAvailable) {
			new TtsVoiceDialog().show(settings.getSpeechLanguage(), activity);
		}
	}

	/**
	 * Starts the speaking clock: sets an alarm at the next multiple of the pulse interval, in
	 * local time.
	 * @param speakNow also speaks the time at once
	 * @return true
	 */
	public boolean startAlarm(boolean speakNow) {
		if (speakNow) {
			speakTime(this);
		}

		long interval = settings.getInterval().getMillis();
		long now = System.currentTimeMillis();
		long offset = TimeZone.getDefault().getOffset(now);
		long next = ((now + offset) / interval + 1) * interval - offset;

		// From API 31 an exact alarm needs the user's permission; without it the alarm is inexact.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, next, alarmIntent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, next, alarmIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, next, alarmIntent);
		}
		Logger.info(LOG_TAG, "next alarm at " + next);

		alarmActive = true;
		return true;
	}

	/**
	 * Stops the speaking clock.
	 * @return true
	 */
	public boolean stopAlarm() {
		alarmManager.cancel(alarmIntent);
		alarmActive = false;
		return true;
	}

	/** @return true while the speaking clock runs */
	public boolean isActive() {
		return alarmActive;
	}

	/** @return true while the speaking clock runs */
	public boolean isSpeakingClockRunning() {
		return alarmActive;
	}

	/**
	 * Starts the speaking clock, speaking at once, or stops it.
	 * @return the result of startAlarm or stopAlarm
	 */
	public boolean setSpeakingClock(boolean enabled) {
		return enabled ? startAlarm(true) : stopAlarm();
	}

	/** Stops the speaking clock. */
	public boolean stopSpeakingClock() {
		return stopAlarm();
	}

	/**
	 * Starts or stops listening to the proximity sensor.
	 * @return true if the listener was registered or unregistered, false without a sensor
	 */
	public boolean setNightClock(boolean enabled) {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (sensor == null) {
			return false;
		}

		if (enabled) {
			nightClockRunning = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			return nightClockRunning;
		}

		sensorManager.unregisterListener(this, sensor);
		nightClockRunning = false;
		return true;
	}

	/** @return true while the night clock listens to the proximity sensor */
	public boolean isNightClockRunning() {
		return nightClockRunning;
	}

	/** Sets the activity that shows the dialogs; null when it goes away. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** Sets the callback that is told closeFromService when the service is destroyed. */
	public void bindActivity(ActivityCallback callback) {
		this.activityCallback = callback;
	}

	/** Registers the preference screen, which shows the voice dialog while it is bound. */
	public void registerClient(Activity client) {
		this.client = client;
	}

	/** Unregisters the client, if it is the one registered. */
	public void unregisterClient(Activity client) {
		if (this.client == client) {
			this.client = null;
		}
	}

	/** Sets the intro sound played before the time is spoken; null for none. */
	public void setIntroSoundUri(Uri uri) {
		this.introSoundUri = uri;
	}

	/**
	 * Checks that the engine has a voice for the language of the settings; if not, the voice
	 * dialog is shown on the activity.
	 * @param title the title of the language
	 * @param activity the activity that shows the dialog
	 */
	public void setLanguage(String title, Activity activity) {
		Logger.info(LOG_TAG, "check language " + title);
		cleanUp();

		text = null;
		dialogActivity = activity;
		createEngine();
	}

	@Override
	public void onTextToSpeechInit() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (engine == null) {
					return;
				}

				if (engine.getListenerStatus() == -1) {
					Logger.error(LOG_TAG, "engine init failed");
					cleanUp();
					return;
				}

				SpeechLanguage language = settings.getSpeechLanguage();
				if (engine.setLanguage(language) < 0) {
					Logger.warn(LOG_TAG, "no voice for " + language);
					new TtsVoiceDialog().show(language, dialogActivity);
					cleanUp();
				} else if (text == null || !engine.speak(text, introSoundDuration)) {
					cleanUp();
				}
			}
		});
	}

	@Override
	public void onTextToSpeechDone() {
		handler.post(cleanUpTask);
	}

	@Override
	public void onTextToSpeechError() {
		handler.post(cleanUpTask);
	}

	@Override
	public void onTextToSpeechEndReached() {
		Logger.debug(LOG_TAG, "end of speaking reached");
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A proximity sensor reads its maximum range for "far" and less for "near"; one that
		// reports no range reads 0 for "near".
		float distance = event.values[0];
		if (distance < event.sensor.getMaximumRange() || distance == 0f) {
			speakTime(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** Creates the engine by API level; its init continues in onTextToSpeechInit. */
	private boolean createEngine() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			engine = new TextToSpeechWrapper2();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			engine = new TextToSpeechWrapper();
		} else {
			engine = new TtsSpeaker();
		}

		if (!engine.create(this, this)) {
			cleanUp();
			return false;
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	private void requestFocus() {
		AudioFocus focus = settings.getAudioFocus();
		if (focus == AudioFocus.GAIN_NONE) {
			return;
		}

		int hint = (focus == AudioFocus.GAIN_TRANSIENT_MAY_DUCK) ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
		focusRequested = true;
		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, hint);
	}

	/** Plays the intro sound; none when no URI is set or the player can't be created. */
	private void startIntroSound() {
		introSoundDuration = 0;
		if (introSoundUri == null) {
			return;
		}

		introSound = MediaPlayer.create(this, introSoundUri);
		if (introSound != null) {
			introSoundDuration = introSound.getDuration();
			introSound.start();
		}
	}

	/** Shuts the engine down, releases the intro sound, abandons focus and restores the volume. */
	@SuppressWarnings("deprecation")
	private void cleanUp() {
		if (engine != null) {
			engine.shutdown();
			engine = null;
		}

		if (introSound != null) {
			introSound.release();
			introSound = null;
		}

		if (focusRequested) {
			audioManager.abandonAudioFocus(focusListener);
			focusRequested = false;
		}

		if (savedVolume >= 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			savedVolume = -1;
		}
	}
}
