/*
 * Drives MainActivity through Host the way a device would and checks what the clock screen shows
 * and does. Each test first commits preferences, then starts the service and the activity, so the
 * activity reads those settings as it starts. Menu items go through the ClockFragment's handler
 * and dialog buttons through the newest AlertDialog, each followed by Host.idle() so that posted
 * work runs before the assertions. The last two tests work on a CustomDigitalClock itself to check
 * its hour pattern, locale and minute tick.
 */
package DalriDor.App;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import DalriDor.App.Clock.CustomDigitalClock;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The clock screen as MainActivity joins it: start, menu, dialogs and timers, then the rules of
 * CustomDigitalClock.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockScreenTest {

	/**
	 * These are the preferences the app itself reads and writes; the tests set settings here and
	 * read back keys the app stores, such as close_requested. commit() is used so each value is
	 * stored before the activity is built.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void checkedBefore() {
		// The TTS data check of an earlier start has passed; its test sets this back.
		prefs.edit().putBoolean("tts_check_needed", false).commit();
	}

	/**
	 * The service must exist first: Host.createService registers its binder, so the bindService
	 * call made while the activity is set up finds it.
	 */
	private static MainActivity start() {
		Host.createService();
		return Host.startMain().get();
	}

	/**
	 * The handler is called directly with the item taken from the activity's options menu, so that
	 * item must be in the menu; idle() then runs the dialogs and intents the handler posts.
	 */
	private static void select(MainActivity activity, int itemId) {
		ClockFragment fragment = (ClockFragment) activity.getSupportFragmentManager().findFragmentById(R.id.clockFragment);
		fragment.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(itemId));
		Host.idle();
	}

	/**
	 * Acts on the newest dialog only, so the dialog that the previous select opened must still be
	 * the latest one.
	 */
	private static void click(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		Host.idle();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Time, AM/PM and date lines as a 12-hour clock in the default locale shows them now. */
	private static String now12() {
		// All three parts are taken from one Calendar so they describe the same instant.
		Calendar now = Calendar.getInstance();
		return android.text.format.DateFormat.format("hh:mm", now) + "|"
				+ new SimpleDateFormat("a").format(now.getTime()) + "|"
				+ java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL).format(now.getTime());
	}

	@Test
	public void startsFullScreenWithTheClockInTheSetLook() {
		// Every value is stored as a string. The assertions below tie styles "2", "1" and "3" to
		// the typeface styles ITALIC, BOLD and BOLD_ITALIC, alpha "100" to the alpha byte 0x64,
		// orientation "0" to landscape and hour format "1" to a 12-hour time with an AM/PM line.
		prefs.edit().putString("pref_list_text_color", "#FF00FF00")
				.putString("pref_list_background_color", "#FF102030")
				.putString("pref_list_background_alpha", "100")
				.putString("pref_list_background_style", "2")
				.putString("pref_list_time_text_style", "2")
				.putString("pref_list_time_of_day_text_style", "1")
				.putString("pref_list_date_text_style", "3")
				.putString("pref_list_orientation", "0")
				.putString("pref_list_time_hour_format", "1").commit();
		// The minute can change while the activity starts, so the shown text may match the time
		// read either before or after start.
		String before = now12();

		MainActivity activity = start();

		View clock = activity.findViewById(R.id.digitalClock);
		String shown = text(clock, R.id.clockTime) + "|" + text(clock, R.id.clockTimeOfDay) + "|" + text(clock, R.id.clockDate);
		String after = now12();
		assertTrue(shown + " is not " + after, shown.equals(before) || shown.equals(after));
		assertEquals(View.VISIBLE, clock.findViewById(R.id.clockTimeOfDay).getVisibility());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		// style 2 is a glow in the text colour, 2.5% of the screen width
		float glow = (int) (2.5f * activity.getScreenWidth() / 100);
		// The cast keeps only whole pixels, so on a screen narrower than 40 px the radius would be
		// 0; asserting that it is positive keeps the shadow checks below from passing with no glow
		// at all.
		assertTrue(glow > 0);
		int[] ids = { R.id.clockTime, R.id.clockTimeOfDay, R.id.clockDate };
		int[] styles = { 2, 1, 3 };
		for (int i = 0; i < ids.length; i++) {
			TextView line = clock.findViewById(ids[i]);
			assertEquals(0xFF00FF00, line.getCurrentTextColor());
			// The three lines carry different styles, so the loop shows that each line takes its
			// own preference.
			assertEquals(styles[i], line.getTypeface().getStyle());
			assertEquals(glow, line.getShadowRadius(), 0f);
			assertEquals(0f, line.getShadowDx(), 0f);
			assertEquals(0xFF00FF00, line.getShadowColor());
		}

		ColorDrawable background = (ColorDrawable) activity.findViewById(R.id.mainlayout).getBackground();
		// Alpha "100" is 0x64: the stored colour keeps its RGB 102030 while its own FF alpha is
		// replaced by the separate alpha setting.
		assertEquals(0x64102030, background.getColor());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void infoShowsTheVersionWithOkRateAndFeedback() {
		MainActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);

		select(activity, R.id.opt_info);
		AlertDialog info = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the version name, 1.0 here.
		assertEquals("1.0", text(info.getWindow().getDecorView(), R.id.versionName));
		click(AlertDialog.BUTTON_POSITIVE);
		assertFalse(info.isShowing());
		// OK only dismisses the dialog; no activity is started.
		assertNull(shadow.getNextStartedActivity());

		select(activity, R.id.opt_info);
		// The dialog is opened again because the previous button closed it; the neutral button
		// opens the store page of the app's own package.
		click(AlertDialog.BUTTON_NEUTRAL);
		Intent rate = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=DalriDor.App"), rate.getData());

		select(activity, R.id.opt_info);
		click(AlertDialog.BUTTON_NEGATIVE);
		// The feedback intent arrives wrapped in a chooser, so the send intent is read from the
		// EXTRA_INTENT of the intent that was started.
		Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@appvendor.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body must carry the app version, the Android release, the device model, the display
		// language and the tts_check_needed flag, which checkedBefore set to false.
		for (String part : new String[] { "1.0", Build.VERSION.RELEASE, Build.MODEL, Locale.getDefault().getDisplayLanguage(), "tts_check_needed: false" }) {
			assertTrue(body + " lacks " + part, body.contains(part));
		}
	}

	@Test
	public void privacyPolicyOpensItsPage() {
		MainActivity activity = start();

		select(activity, R.id.opt_privacy_policy);

		// Only a VIEW intent with the fixed page address is expected; nothing else is started.
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(Uri.parse("http://www.appvendor.example/privacy/dalridor.html"), page.getData());
	}

	@Test
	public void closeAsksFirstNoKeepsTheAppYesStopsTheServiceAndFinishes() {
		MainActivity activity = start();

		select(activity, R.id.opt_close);
		// close_requested is set as soon as close is chosen and before the dialog is answered;
		// both answers clear it, and only yes stops the service and finishes.
		assertTrue(prefs.getBoolean("close_requested", false));
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(prefs.getBoolean("close_requested", true));
		assertFalse(activity.isFinishing());
		// Answering no must not stop the service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

		select(activity, R.id.opt_close);
		click(AlertDialog.BUTTON_POSITIVE);
		assertFalse(prefs.getBoolean("close_requested", true));
		assertEquals(new ComponentName(activity, DalriDorService.class),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closeWithConfirmationSkippedClosesAtOnce() {
		prefs.edit().putBoolean("pref_checkbox_skip_close_confirm", true).commit();
		MainActivity activity = start();

		select(activity, R.id.opt_close);

		// With the confirmation skipped, no dialog is built at all, so the newest dialog is null.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(new ComponentName(activity, DalriDorService.class),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void speakOnStartSpeaksOnceConnectedAndTheCloseTimerClosesTheApp() {
		// The close timeout "10" acts as seconds: the activity is still open after 9 seconds of
		// main-looper time and is finishing after 10.
		prefs.edit().putBoolean("pref_checkbox_speak_on_start", true)
				.putBoolean("pref_checkbox_close_timer", true)
				.putString("pref_list_close_timeout", "10").commit();
		Host.addVoice(Locale.US);

		MainActivity activity = start();
		// Speaking waits for the engine's init, which Host.initEngine answers with SUCCESS.
		Host.initEngine();

		assertFalse(Host.lastSpoken().isEmpty());
		// idleFor moves the main looper's clock forward, and that is what drives the
		// CountDownTimer in CloseTimer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFinishes() {
		MainActivity activity = start();

		activity.onBackPressed();

		assertTrue(activity.isFinishing());
	}

	@Test
	public void ttsInstallDialogYesStartsTheInstallDataScreen() {
		// With the flag set, start launches the engine's data check for a result instead of
		// skipping it.
		prefs.edit().putBoolean("tts_check_needed", true).commit();
		MainActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		Intent check = shadow.getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());

		// A missing-data answer makes the activity show a dialog, and its yes button leads to the
		// install screen.
		shadow.receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, null);
		Host.idle();
		click(AlertDialog.BUTTON_POSITIVE);

		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadow.getNextStartedActivity().getAction());
	}

	@Test
	public void theHourPatternSetsTheHourAndAmPmAndTheLocaleTheDate() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// a zone in which it is now some minutes past midnight
			long utc = new Date().getTime();
			// utc / 3600000 % 24 is the current UTC hour; an offset of minus that many hours puts
			// local time in hour 0. At 14:37 UTC the hour is 14, the offset is -14 h and local
			// time is 00:37.
			TimeZone.setDefault(new SimpleTimeZone((int) -(utc / 3600000L % 24 * 3600000L), "midnight"));
			CustomDigitalClock clock = new CustomDigitalClock(RuntimeEnvironment.getApplication());
			clock.setLocale(Locale.KOREA);

			// The test expects 00 at midnight with kk and no AM/PM line.
			clock.setHourFormat("kk:mm");
			clock.refresh();
			assertTrue(text(clock, R.id.clockTime).startsWith("00:"));
			assertEquals(View.GONE, clock.findViewById(R.id.clockTimeOfDay).getVisibility());

			// With hh, midnight shows as 12, and the AM/PM line appears and shows the first (AM)
			// string of the Korean locale.
			clock.setHourFormat("hh:mm");
			clock.refresh();
			assertTrue(text(clock, R.id.clockTime).startsWith("12:"));
			assertEquals(View.VISIBLE, clock.findViewById(R.id.clockTimeOfDay).getVisibility());
			assertEquals(new DateFormatSymbols(Locale.KOREA).getAmPmStrings()[0], text(clock, R.id.clockTimeOfDay));
			// The date line follows the clock's locale, so it must hold the Korean weekday name.
			String weekday = new SimpleDateFormat("EEEE", Locale.KOREA).format(new Date());
			assertTrue(text(clock, R.id.clockDate).contains(weekday));
		}
		finally {
			// The default zone is put back even if an assertion fails, so that later tests run in
			// the usual zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void theClockTicksEachMinuteOnlyWhileAttached() {
		MainActivity activity = start();
		CustomDigitalClock clock = activity.findViewById(R.id.digitalClock);
		TextView time = clock.findViewById(R.id.clockTime);
		Intent tick = new Intent(Intent.ACTION_TIME_TICK);

		// The text is cleared first so that only the tick can fill it in again; hh:mm yields
		// exactly 5 characters.
		time.setText("");
		activity.sendBroadcast(tick);
		Host.idle();
		assertEquals(5, time.getText().length());

		((ViewGroup) clock.getParent()).removeView(clock);
		time.setText("");
		activity.sendBroadcast(tick);
		Host.idle();
		assertEquals("", time.getText().toString());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(tick));
	}
}
