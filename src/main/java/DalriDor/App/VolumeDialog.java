package DalriDor.App;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A dialog with a seek bar that picks an integer and stores it in the default SharedPreferences
 * when OK is pressed.
 */
public class VolumeDialog {

	/** The dialog shown last, null before show. */
	private AlertDialog dialog = null;

	public VolumeDialog() {
	}

	/**
	 * Shows the dialog. The seek bar runs from min to max in steps of step, and the text below
	 * shows the value followed by the unit.
	 * @param activity the activity that shows the dialog
	 * @param value the value shown first
	 * @param min the smallest value
	 * @param max the largest value
	 * @param key the key the value is stored under on OK
	 * @param step the distance between two values
	 * @param titleRes the title of the dialog
	 * @param unitRes the unit appended to the value
	 * @param cancelable whether back or a touch outside closes the dialog
	 */
	public void show(final Activity activity, int value, final int min, int max, final String key,
			final int step, int titleRes, int unitRes, boolean cancelable) {
		final String unit = activity.getResources().getString(unitRes);

		final TextView valueText = new TextView(activity);
		valueText.setText(String.valueOf(value) + unit);

		// The seek bar counts steps from min, since its own range starts at 0.
		final SeekBar seekBar = new SeekBar(activity);
		seekBar.setMax((max - min) / step);
		seekBar.setProgress((value - min) / step);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				valueText.setText(String.valueOf(min + progress * step) + unit);
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(seekBar);
		layout.addView(valueText);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(titleRes);
		builder.setView(layout);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				PreferenceManager.getDefaultSharedPreferences(activity).edit()
						.putInt(key, min + seekBar.getProgress() * step).apply();
			}
		});
		builder.setNegativeButton(R.string.app_cancel, null);

		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Closes the dialog shown last, if any.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
