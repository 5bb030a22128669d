package DalriDor.App;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.LinearLayout;

/**
 * Paints a layout with the background colour of the settings, its alpha replaced by the
 * background alpha setting.
 */
public class LayoutBackground {

	/**
	 * A colour needs no context to paint, so the activity is not kept; the constructor takes it
	 * as MainActivity passes it.
	 */
	public LayoutBackground(Activity activity) {
	}

	private ColorDrawable createDrawable(int color, int alpha) {
		return new ColorDrawable(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
	}

	/** Sets the colour with the given alpha (0..255) as the layout background, API 16 and above. */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void applyBackground(int color, int alpha, LinearLayout layout) {
		layout.setBackground(createDrawable(color, alpha));
	}

	/** Does the same as applyBackground below API 16, where setBackground is missing. */
	@SuppressWarnings("deprecation")
	public void applyBackgroundLegacy(int color, int alpha, LinearLayout layout) {
		layout.setBackgroundDrawable(createDrawable(color, alpha));
	}
}
