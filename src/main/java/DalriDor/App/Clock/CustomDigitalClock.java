package DalriDor.App.Clock;

import DalriDor.App.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A digital clock of three lines: the time, the AM/PM marker and the date. While it is attached
 * to a window it refreshes on every ACTION_TIME_TICK, which the system sends each minute.
 */
public class CustomDigitalClock extends LinearLayout {

	private final TextView timeText;
	private final TextView timeOfDayText;
	private final TextView dateText;

	private Locale locale = Locale.getDefault();
	private String hourFormat = "kk:mm";

	private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	public CustomDigitalClock(Context context) {
		this(context, null);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		timeText = addLine(R.id.clockTime, 80);
		timeOfDayText = addLine(R.id.clockTimeOfDay, 24);
		dateText = addLine(R.id.clockDate, 24);
	}

	private TextView addLine(int id, float sizeSp) {
		TextView text = new TextView(getContext());
		text.setId(id);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		addView(text);
		return text;
	}

	/** Sets the colour of all three lines. */
	public void setTextColor(int color) {
		timeText.setTextColor(color);
		timeOfDayText.setTextColor(color);
		dateText.setTextColor(color);
	}

	/** Sets the Typeface style (0 normal, 1 bold, 2 italic, 3 bold italic) of the time. */
	public void setTimeTextStyle(int style) {
		timeText.setTypeface(Typeface.defaultFromStyle(style));
	}

	/** Sets the Typeface style of the AM/PM marker. */
	public void setTimeOfDayTextStyle(int style) {
		timeOfDayText.setTypeface(Typeface.defaultFromStyle(style));
	}

	/** Sets the Typeface style of the date. */
	public void setDateTextStyle(int style) {
		dateText.setTypeface(Typeface.defaultFromStyle(style));
	}

	/** Sets the same shadow on all three lines; a radius of 0 removes it. */
	public void setShadowLayer(float radius, float dx, float dy, int color) {
		timeText.setShadowLayer(radius, dx, dy, color);
		timeOfDayText.setShadowLayer(radius, dx, dy, color);
		dateText.setShadowLayer(radius, dx, dy, color);
	}

	/** Sets the locale of the AM/PM marker and the date, shown from the next refresh. */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Sets the time pattern, "kk:mm" (24-hour) or "hh:mm" (12-hour), shown from the next refresh.
	 * The AM/PM marker is shown only with the 12-hour pattern.
	 */
	public void setHourFormat(String pattern) {
		this.hourFormat = pattern;
	}

	/** Shows the current time in the set pattern and locale. */
	public void refresh() {
		Calendar now = Calendar.getInstance();

		// android.text.format.DateFormat reads "k" as 0-23, so midnight shows as 00:00.
		timeText.setText(DateFormat.format(hourFormat, now));
		timeOfDayText.setText(new SimpleDateFormat("a", locale).format(now.getTime()));
		timeOfDayText.setVisibility(hourFormat.contains("h") ? View.VISIBLE : View.GONE);
		dateText.setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, locale).format(now.getTime()));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getContext().registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		refresh();
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(tickReceiver);
		super.onDetachedFromWindow();
	}
}
