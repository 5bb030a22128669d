package DalriDor.App;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/**
 * Does the host's part that Robolectric leaves out, as a device would: it creates the real
 * DalriDorService and registers its binder for bindService, adds a proximity sensor and makes a
 * voice available to the text-to-speech engine.
 */
public final class Host {

	private Host() {
	}

	/** Creates the real service and lets bindService hand out its binder. */
	public static DalriDorService createService() {
		Application app = RuntimeEnvironment.getApplication();
		DalriDorService service = Robolectric.buildService(DalriDorService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DalriDorService.class), service.onBind(null));
		return service;
	}

	/** Adds a proximity sensor and reports the feature. */
	public static void addProximitySensor() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
	}

	/** Makes the engine report a voice for the locale. */
	public static void addVoice(Locale locale) {
		ShadowTextToSpeech.addLanguageAvailability(locale);
	}

	/** Answers the init of the last engine created, as the engine does once it is ready. */
	public static void initEngine() {
		idle();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
	}

	/** @return what the last engine was given to speak */
	public static String lastSpoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	/** Starts MainActivity with the service bound, the way the launcher starts it. */
	public static ActivityController<MainActivity> startMain() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	/** Runs what is posted to the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
