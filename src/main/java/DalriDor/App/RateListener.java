/*
 * Turns a button click into an ACTION_VIEW intent for a market: details URI built from the running
 * app's package name.
 */
package DalriDor.App;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Rate of the info dialog: opens the app's store page.
 */
public class RateListener implements DialogInterface.OnClickListener {

	private final ClockFragment fragment;

	public RateListener(ClockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The package name of the fragment's activity picks which store page opens.
		Uri storePage = Uri.parse("market://details?id=" + fragment.activity.getPackageName());
		fragment.activity.startActivity(new Intent(Intent.ACTION_VIEW, storePage));
	}
}
