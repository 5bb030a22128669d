/*
 * Shows the digital clock screen and turns touches and options-menu choices into calls on the
 * hosting MainActivity, which forwards them to the clock service. onCreateView caches the activity
 * and its SettingsStore, finds the clock view and records whether the device has a proximity
 * sensor. onStart then applies the text colour, text styles, shadow or glow and hour pattern taken
 * from settings. Menu items toggle the night clock and the speaking clock, open preferences, or
 * show the info, pulse-interval and close dialogs, whose buttons are handled by separate listener
 * classes that receive this fragment. Most paths check activity and settings for null and fall
 * back to defaults when they are absent.
 */
package DalriDor.App;

import DalriDor.App.Clock.CustomDigitalClock;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talratro.android.speech.phrases.SpeakingClockStyle;
import com.talratro.android.util.Logger;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ClockFragment extends Fragment implements View.OnTouchListener {
    /**
     * Assigned in onCreateView from getActivity; null before that.
     */
    MainActivity activity = null;

    /**
     * The activity's SettingsStore, shared rather than copied; stays null if no activity was
     * attached when the view was created.
     */
    SettingsStore settings;

	// components
	private CustomDigitalClock digitalClock;

	/**
	 * Set once in onCreateView; when false the night-clock menu item is hidden and its menu case
	 * does nothing.
	 */
	private boolean hasProximitySensor = false;

    private Locale getCurrentLocale() {
        return Locale.getDefault();
    }

    /**
     * Defaults used when settings is null: the night_clock_text colour resource, background style
     * 0 (no shadow), time style 1, time-of-day and date styles 0. Must run after onCreateView has
     * assigned digitalClock.
     */
    private void applyClockStyle()
    {
        int color;
        int style = 0;
        int timeStyle = 1;
        int timeOfDayStyle = 0;
        int dateStyle = 0;

        // set default color
        color = getResources().getColor(R.color.night_clock_text);

		if (settings != null) {
            color = settings.getTextColor();
            style = settings.getBackgroundStyle();
			timeStyle = settings.getTimeTextStyle();
			timeOfDayStyle = settings.getTimeOfDayTextStyle();
			dateStyle = settings.getDateTextStyle();
        }
        digitalClock.setTextColor(color);
		digitalClock.setTimeTextStyle(timeStyle);
		digitalClock.setTimeOfDayTextStyle(timeOfDayStyle);
		digitalClock.setDateTextStyle(dateStyle);

		// Any style other than 1 or 2 clears the shadow with radius 0. Radii scale with screen
		// width: on a 1080 px screen shadow gives 0.4 * 1080 / 100 = 4.32, truncated to 4 for
		// radius and both offsets, while light gives 27 with no offset in the text colour, so it
		// reads as a glow. A width of 0 yields radius 0.
		switch (style) {
            default: // none
                digitalClock.setShadowLayer(0, 0, 0, Color.BLACK);
                break;

            case 1: // shadow
                float shadowRadius = 0.4f * activity.getScreenWidth() / 100;
                digitalClock.setShadowLayer((int) shadowRadius, (int) shadowRadius,
                        (int) shadowRadius, Color.BLACK);
                break;

            case 2: // light
                float lightRadius = 2.5f * activity.getScreenWidth() / 100;
                digitalClock.setShadowLayer((int) lightRadius, 0, 0, color);
                break;
        }
    }


	private void showCloseDialog() {
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		// The closelayout view found in the activity is passed as the inflation root.
		View layout = inflater.inflate(R.layout.close, activity.findViewById(R.id.closelayout));

		TextView text = layout.findViewById(R.id.requestClose);
		text.setText(R.string.app_request_close_question);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(layout);

		builder.setCancelable(true);

		// The button listeners receive this fragment so they can act on it when a button is
		// pressed.
		builder.setPositiveButton(R.string.app_yes, new CloseYesListener(this));
		builder.setNegativeButton(R.string.app_no, new CloseNoListener(this));
		AlertDialog dialog = builder.create();

		dialog.setTitle(getResources().getString(R.string.app_close));
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.show();
	}

	final String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	final String getAppVersion() {
		// Returned when the package lookup fails; the exception is logged, not rethrown.
		String version = "Unkown";

		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			version = info.versionName;
		}
		catch (PackageManager.NameNotFoundException exception) {
			Log.e(getClass().getSimpleName(), "Name not found", exception);
		}		

		return version;
	}

	final String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Builds one "key: value" line per stored preference, each ending in a newline, in the map's
	 * iteration order; returns an empty string when settings is null or holds nothing. The
	 * prefixes are removed wherever they occur, so "pref_list_color" becomes "color"; null values
	 * print as "null".
	 */
	final String getPreferencesDump() {
		String text = "";

		if (settings != null) {
			Map<String, ?> map = settings.getAll();

			// The iterator is untyped, so each entry is cast back below.
			Iterator<?> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, ?> entry = (Map.Entry<String, ?>)iterator.next();

				// make key readable
				String key = entry.getKey().replaceAll("pref_|list_|checkbox_|preference_", "");

				if (entry.getValue() != null) {
					text += key + ": " + entry.getValue().toString() + '\n';
				}
				else {
					text += key + ": null" + '\n';
				}
			}
		}

		return text;
	}

	final String getLanguageName() {
		return Locale.getDefault().getDisplayLanguage();
	}

	private void showInfoDialog() {
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.info, activity.findViewById(R.id.infolayout));

		TextView appVersionText = layout.findViewById(R.id.versionName);
		appVersionText.setText(this.getAppVersion());

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(layout);

		builder.setCancelable(true);
		builder.setPositiveButton(R.string.app_ok, new InfoOkListener(this));
		builder.setNeutralButton(R.string.app_rate, new RateListener(this));
		builder.setNegativeButton(R.string.app_feedback, new FeedbackListener(this));

		AlertDialog dialog = builder.create();
		dialog.setTitle(R.string.app_name);
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.show();
	}

	/**
	 * Returns silently until both activity and settings exist. The seconds variant of the interval
	 * list is offered only when the checker reports support and the user enabled pulse with
	 * seconds; the same flag goes to PulseIntervalListener so it reads the chosen index against
	 * the matching array.
	 */
	private void showPulseIntervalDialog() {
		if (activity == null || settings == null) {
			return;		
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("");

		SecondsSupportChecker checker = new SecondsSupportChecker(getActivity().getApplicationContext(), settings);

		boolean secondsSupported = false;

		if (checker.isSupported() && settings.isPulseWithSecondsEnabled()) {
			secondsSupported = true;
		}

		int intervalNames = (secondsSupported? R.array.pref_list_pulse_interval_name_with_seconds: R.array.pref_list_pulse_interval_name);

		builder.setItems(intervalNames, new PulseIntervalListener(this, secondsSupported));

		AlertDialog dialog = builder.create();
		dialog.setTitle(R.string.app_pulse_interval_title);
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.show();
	}

	/**
	 * The hour format set here is read again in onStart, so a pattern changed while the fragment
	 * was stopped takes effect when it returns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug("ClockFragment", "return: onCreate");

		this.activity = (MainActivity)getActivity();
        if (this.activity != null) {
			settings = this.activity.getSettings();
		}

		View view = inflater.inflate(R.layout.fragment_clock, container, false);

		// Required for the fragment's options-menu callbacks below to be called.
		setHasOptionsMenu(true);

		// The whole fragment view receives touches, which drive touch-to-speak.
		view.setOnTouchListener(this);

		// get components
		digitalClock = view.findViewById(R.id.digitalClock);

		digitalClock.setLocale(getCurrentLocale());

		digitalClock.setHourFormat(this.getTimeFormatPattern());

		// query if the device supports a proximity sensor
        hasProximitySensor = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);

		Logger.debug("ClockFragment", "return: onCreate");
		return view;
	}

	@Override
	public void onStart() {
		// isNightClockRunning reports false until the service is bound, so right after launch this
		// may not fire; onServiceConnected applies the same flags once connected.
		Logger.debug("ClockFragment", "call: onStart");
		super.onStart();

		if (activity != null && activity.isNightClockRunning()) {
			activity.keepScreenOn();
		}

        applyClockStyle();

		// Re-read on every start so a format changed in the preferences screen shows on return;
		// refresh redraws with it.
		digitalClock.setHourFormat(this.getTimeFormatPattern());
		digitalClock.refresh();

		Logger.debug("ClockFragment", "return: onStart");
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Titles follow the service state each time the menu is prepared; without a proximity
		// sensor the night-clock item is hidden instead of retitled.
		super.onPrepareOptionsMenu(menu);

		if (this.hasProximitySensor) {
			if (activity != null && activity.isNightClockRunning()) {
				menu.findItem(R.id.opt_night_clock).setTitle(R.string.app_stop_night_clock);
			}
			else {
				menu.findItem(R.id.opt_night_clock).setTitle(R.string.app_start_night_clock);
			}
		}
		else {
			menu.findItem(R.id.opt_night_clock).setVisible(false);
		}

		if (activity != null && activity.isSpeakingClockRunning()) {
			menu.findItem(R.id.opt_speaking_clock).setTitle(R.string.app_stop_speaking_clock);
		}
		else {
			menu.findItem(R.id.opt_speaking_clock).setTitle(R.string.app_start_speaking_clock);
		}
	}

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.opt_menu, menu);
	}

	public void sendFeedbackEmail(String to, String subject, String body) {
		// EXTRA_EMAIL takes an array, so the single address is wrapped; the chooser lets the user
		// pick the mail app.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);

		// Start an activity
		startActivity(Intent.createChooser(intent, "Send mail..."));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; unknown items return the superclass result. Any choice first
		// cancels the auto-close timer.
		boolean result = true;

		// a menu item has been chosen - cancel timer
		activity.cancelCloseTimer();

		switch (item.getItemId()) {
			case R.id.opt_night_clock:
				if (this.hasProximitySensor) {
					// Starting keeps the screen on, persists the enabled flag, then asks the
					// service; stopping reverses each step. The setting is written before the
					// service call.
					if (activity != null && settings != null && !activity.isNightClockRunning()) {
						activity.keepScreenOn();
						settings.setNightClockEnabled(true);
						activity.setNightClockEnabled(true);
					}
					else if (activity != null && settings != null) {
						activity.allowScreenOff();

						settings.setNightClockEnabled(false);
						activity.setNightClockEnabled(false);
					}
				}
				break;

			case R.id.opt_speaking_clock:
				if (activity != null && settings != null && !activity.isSpeakingClockRunning()) {
					// When a pulse interval is already set, the interval dialog is shown and the
					// speaking clock is not enabled on this path.
					if (!settings.isPulseIntervalSet()) {
						settings.setSpeakingClockEnabled(true);
						activity.startSpeakingClock();
					}
					else {
						// ask for a new interval
						showPulseIntervalDialog();
					}
				}
				else if (activity != null && settings != null) {
					settings.setSpeakingClockEnabled(false);
					activity.stopSpeakingClock();
				}
				break;

			case R.id.opt_preferences:
				startActivity(new Intent(activity, PreferenceMainActivity.class));
				break;

			case R.id.opt_info:
				showInfoDialog();
				break;

			case R.id.opt_privacy_policy:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appvendor.example/privacy/dalridor.html")));
				break;

			case R.id.opt_close:
				// With confirmation active the dialog is shown and closeRequested is stored; if
				// confirmation is skipped, or settings is null, the app shuts down at once.
				if (settings != null && !settings.isCloseConfirmSkipped()) {
					showCloseDialog();
					settings.setCloseRequested(true);
				}
				else {
					activity.shutdown();
				}
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onStop() {
		Logger.debug("ClockFragment", "call: onStop");
		super.onStop();

		Logger.debug("ClockFragment", "return: onStop");
	}

	/**
	 * "kk" shows hours 1 to 24, "hh" 1 to 12. Traces: global HourFormat12 gives "hh:mm"; global
	 * system with COMMON style gives "hh:mm" whatever the speaking format; FORMAL with speaking
	 * format system follows the device 24-hour setting; FORMAL with any other speaking format than
	 * 12-hour keeps "kk:mm"; null settings or other global formats keep "kk:mm".
	 */
	public String getTimeFormatPattern() {
        String result = "kk:mm";
		HourFormat format = HourFormat.system;
		SpeakingClockStyle style = SpeakingClockStyle.COMMON;

		if (settings != null) {
			format = settings.getHourFormat();

			if (format == HourFormat.system) {
				style = settings.getSpeakingClockStyle();
				format = settings.getSpeakingHourFormat();

				if (style == SpeakingClockStyle.FORMAL && format == HourFormat.system) {
					result = (DateFormat.is24HourFormat(getActivity())? "kk:mm": "hh:mm");
				}
				else if ((style == SpeakingClockStyle.FORMAL && format == HourFormat.HourFormat12) || style == SpeakingClockStyle.COMMON) {
					result = "hh:mm";
				}
			}
			else if (format == HourFormat.HourFormat12) {
				result = "hh:mm";
			}
        }

        return result;
	}

	/**
	 * Always returns true, consuming every event so that the later UP of a gesture is delivered
	 * too. With touch-to-speak on, DOWN speaks the time and UP reports a click through
	 * performClick; with it off, touches are still consumed but nothing happens.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.debug("ClockFragment", "call: onTouch");


		if (settings != null && settings.isTouchToSpeakEnabled()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// start speaking
					if (activity != null) {
						activity.startSpeakingTime();
					}

					break;

				case MotionEvent.ACTION_UP:
					v.performClick();
					break;

				default:
					break;
			}
		}

		Logger.debug("ClockFragment", "return: onTouch");
		return true;
	}
}
