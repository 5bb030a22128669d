package DalriDor.App;

import android.content.DialogInterface;

/**
 * No of the close dialog: clears the close request and keeps the app open.
 */
public class CloseNoListener implements DialogInterface.OnClickListener {

	private final ClockFragment fragment;

	public CloseNoListener(ClockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.settings.setCloseRequested(false);
		dialog.dismiss();
	}
}
