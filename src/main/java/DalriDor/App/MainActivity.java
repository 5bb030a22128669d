/*
 * Full-screen activity that hosts the clock fragment and relays its commands to DalriDorService.
 * onCreate sets window features and theme, creates and initialises SettingsStore, starts the
 * service and binds to it. onServiceConnected then hands the service this activity, optionally
 * speaks the time and starts the auto-close timer, and may launch a text-to-speech data check
 * whose result returns through onActivityResult. shutdown, closeFromService and onDestroy unbind,
 * with serviceBound keeping the unbind from running twice.
 */
package DalriDor.App;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talratro.android.speech.phrases.SpeakingClockStyle;
import com.talratro.android.util.ActivityCallback;
import com.talratro.android.util.CloseTimer;
import com.talratro.android.util.Logger;

/**
 * Hosts the clock and binds to DalriDorService. Service-backed calls return false while the
 * service is not connected.
 */
public class MainActivity extends FragmentActivity implements ClockServiceListener, ServiceConnection, SharedPreferences.OnSharedPreferenceChangeListener, ActivityCallback {

	/**
	 * Created in onCreate and released and set to null in onDestroy, so callers must expect null.
	 */
	private SettingsStore settings;

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; null until binding
	 * completes.
	 */
	private DalriDorService clockService = null;
	/**
	 * Holds bindService's result; reset before unbindService so a second unbind is skipped.
	 */
	private boolean serviceBound = false;
    /**
     * Matched in onActivityResult to recognise the text-to-speech check result.
     */
    private int ttsCheckRequestCode = 1;
	/**
	 * Created in onCreate with the timeout converted from seconds to milliseconds.
	 */
	private CloseTimer closeTimer = null;
	private TimerHandler timerHandler = new TimerHandler();

    /**
     * Without settings the night_clock_background colour and alpha 60 are used. Looks up
     * mainlayout, so it must run after setContentView; onStart calls it again to pick up changed
     * settings.
     */
    private void updateBackground() {
        int backgroundColor = getResources().getColor(R.color.night_clock_background);
        LayoutBackground layoutBackground = null;

		int alpha = 60;

        if (settings != null) {
            backgroundColor = settings.getBackgroundColor();
            alpha = settings.getBackgroundAlpha();
        }
		
		LinearLayout layout = findViewById(R.id.mainlayout);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			layoutBackground = new LayoutBackground(this);
			layoutBackground.applyBackground(backgroundColor, alpha, layout);
		}
		else // legacy style
		{
			layoutBackground = new LayoutBackground(this);
			layoutBackground.applyBackgroundLegacy(backgroundColor, alpha, layout);
		}
    }
	
	/**
	 * Requesting a window feature must happen before content is set, which onCreate ensures by
	 * calling this before setContentView.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		
		ActionBar actionBar = getActionBar();
		
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void bindClockService() {
		// BIND_AUTO_CREATE creates the service if it is not yet running.
		this.serviceBound = this.bindService(new Intent(this, DalriDorService.class), this, BIND_AUTO_CREATE);
	}

	private void unbindClockService() {
		if (this.serviceBound) {
			this.serviceBound = false;
			this.unbindService(this);
		}
	}

	private void showTtsInstallDialog() {
		AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
		dialog.setTitle(this.getString(R.string.app_tts_install_title));
		dialog.setMessage(this.getString(R.string.app_tts_install_message));
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE , getResources().getString(R.string.app_ok), new TtsInstallYesListener(this));
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.app_cancel), new TtsInstallNoListener(this));
		dialog.show();
	}

	private void applyOrientation() {
		// Only landscape, portrait, user and sensor pass through; any other stored value, or
		// missing settings, falls back to user orientation.
		int orientation = (settings != null)? settings.getOrientation(): ActivityInfo.SCREEN_ORIENTATION_USER;
		
		switch (orientation) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
				
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
				
			case ActivityInfo.SCREEN_ORIENTATION_USER:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				break;
				
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
			    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			    break;

			default:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)	    	
	public void applyHoloTheme() {
		// Must also run before setContentView; the overlay lets the transparent action bar sit
		// over the clock.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
	    setTheme(android.R.style.Theme_Holo);
	}
	
	// public interface ServiceConnection
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder){
		// cast the IBinder and get DalriDorService instance
		clockService = ((ServiceBinder)binder).getService();
		
		// The steps below run only once both the service and settings exist.
		if (clockService != null && settings != null) {
			if (clockService.isNightClockRunning()) {
				keepScreenOn();
			}

			clockService.setActivity(this);
			
			if (settings.isSpeakOnStart()) {
				startSpeakingTime();
				startCloseTimer();
			}

			// If no activity handles the check intent, the install dialog is shown instead.
			if (settings.isTtsCheckNeeded()) {
		        Intent checkTtsIntent = new Intent();
	            checkTtsIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	            
				try {
                    startActivityForResult(checkTtsIntent, ttsCheckRequestCode);
				}
		        catch (ActivityNotFoundException exception) {
					showTtsInstallDialog();
		        }
			}
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		clockService = null;
	}

	public SettingsStore getSettings() {
		return this.settings;
	}
	
	/**
	 * Used by ClockFragment to scale shadow and glow radii to the screen.
	 */
	public int getScreenWidth() {
	   DisplayMetrics metrics = new DisplayMetrics();
	   
	   try {
		   getWindowManager().getDefaultDisplay().getMetrics(metrics);
	   } catch (Exception e) {
		   // the width stays 0 if the display metrics are not available
	   }

	   return metrics.widthPixels;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	// activate night clock
	public boolean setNightClockEnabled(boolean enabled) {
		boolean result = false;
		
		// call clock service
		if (clockService != null) {
			result = clockService.setNightClock(enabled);
		}
		
		return result;
	}

	public boolean isNightClockRunning() {
		boolean result = false;
		
		if (clockService != null) {
			result = clockService.isNightClockRunning();
		}
		
		return result;
	}

	public boolean isSpeakingClockRunning() {
		boolean result = false;

		if (clockService != null) {
			result = clockService.isSpeakingClockRunning();
		}

		return result;
	}

	public boolean startSpeakingClock() {
		boolean result = false;
		
		if (clockService != null) {
			result = clockService.setSpeakingClock(true);
		}
		
		return result;
	}
	
	public boolean stopSpeakingClock() {
		boolean result = false;
		
		if (clockService != null) {
			result = clockService.stopSpeakingClock();
		}
		
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Both PASS and FAIL clear ttsCheckNeeded so the check is not repeated; any other code
		// shows the install dialog and leaves the flag set, in which case the service is not told
		// the result.
		if (requestCode == ttsCheckRequestCode) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS && settings != null) {
				settings.setTtsCheckNeeded(false);
			}
			else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL && settings != null) {
				settings.setTtsCheckNeeded(false);
			}
			else {
				showTtsInstallDialog();
			}

			if (this.clockService != null && !settings.isTtsCheckNeeded()) {
				this.clockService.onTtsCheckResult(resultCode);
			}
			
			this.timerHandler.schedule(3000L, this);
			
			this.timerHandler.cancel();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Finishes without calling super and with no exit animation; the started service is not
		// stopped here.
		this.finish();

		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.debug("MainActivity", "set pixel format to RGBA_8888");

		// Requests a 32-bit RGBA window surface.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug("MainActivity", "call: onCreate");
		super.onCreate(savedInstanceState);
		
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    }

		// Theme and action-bar features are set up before setContentView, which they require.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			applyHoloTheme();
			
			// call to super.onCreate has been done
			setupActionBar();
		}
		
        // hide status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// call constructor of settings
        settings = new SettingsStore();

		setContentView(R.layout.activity_main);

		// start service
		startService(new Intent(this, DalriDorService.class));

		// bind activity to service
		bindClockService();

		if (settings != null) {
			// set application context for shared preferences
			settings.init(this.getApplicationContext(), this);

			// create timer to auto close activity
			closeTimer = new CloseTimer(settings.getCloseTimeoutSeconds() * 1000, this);

			// A device on the 24-hour clock defaults to FORMAL speaking style unless the user
			// already chose one.
			if (DateFormat.is24HourFormat(this) && !settings.isSpeakingStyleSet()) {
				settings.setSpeakingStyle(SpeakingClockStyle.FORMAL);
			}

			// init settings
			settings.setInitialized(true);

			settings.load();
		}

		updateBackground();
	}

	@Override
	protected void onDestroy() {
		Logger.debug("MainActivity", "call: onDestroy");
		super.onDestroy();

		// Timers are stopped and the service's reference to this activity is cleared before
		// unbinding; settings are released last because cancelCloseTimer still reads them.
		this.timerHandler.dispose();
		
		this.cancelCloseTimer();
		
		if (this.clockService != null) {
			this.clockService.setActivity(null);
		}

		unbindClockService();
		
		if (this.settings != null) {			
			this.settings.release();
			this.settings = null;
		}

		Logger.debug("MainActivity", "return: onDestroy");
	}

	@Override
	protected void onStart() {
		Logger.debug("MainActivity", "call: onStart");
		super.onStart();

		// Background and orientation are reapplied each time the activity becomes visible, so
		// changed settings take effect.
		updateBackground();
	
		applyOrientation();

		Logger.debug("MainActivity", "return: onStart");
	}

	@Override
	protected void onStop() {
		Logger.debug("MainActivity", "call: onStop");
		super.onStop();

		Logger.debug("MainActivity", "return: onStop");
	}
	
	public boolean startSpeakingTime() {
		boolean result = false;
		
		// Speaks only when connected and the service reports text-to-speech available; otherwise
		// returns false.
		if (clockService != null) {
			if (clockService.isTtsAvailable()) {
				result = clockService.speakTime(this);
			}
		}
		
		return result;
	}

	public void keepScreenOn() {
		// Lets the window show over the lock screen, dismiss the keyguard and turn the screen on;
		// allowScreenOff clears the same three flags.
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	public void allowScreenOff() {
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	public void startCloseTimer() {
		Logger.debug("MainActivity", "startTimerToCloseActivity");
		
		// Starts only when the close timer is enabled, the service is connected and the night
		// clock is not running; cancelCloseTimer checks the same conditions.
		if (settings != null && settings.isCloseTimerEnabled() && clockService != null && !clockService.isNightClockRunning()) {
			Logger.debug("MainActivity", "timerToCloseActivity.start");
			this.closeTimer.start();
		}
	}
	
	public void cancelCloseTimer() {
		Logger.debug("MainActivity", "cancelTimerToCloseActivity");
		
		if (settings != null && settings.isCloseTimerEnabled() && clockService != null && !clockService.isNightClockRunning()) {
			this.closeTimer.cancel();
		}
	}

	public void shutdown() {
		// unbind clock service first
		unbindClockService();

		if (!stopService(new Intent(MainActivity.this, DalriDorService.class))) {
			Logger.warn("MainActivity", "service could not be stopped");
		}

		finish();
	}

	@Override
	public void closeFromService() {
		// close activity without showing toast
		this.unbindClockService();
		// Unbinds and finishes without stopping the service.
		this.finish();
	}
	
	@Override
	public void attachToService() {
		// Does nothing until the service is connected.
		if (this.clockService != null) {
			this.clockService.bindActivity(this);
		}
	}
}
