package DalriDor.App;

import android.content.DialogInterface;

/**
 * OK of the info dialog: dismisses it.
 */
public class InfoOkListener implements DialogInterface.OnClickListener {

	/** The fragment is not needed to dismiss; the constructor takes it as ClockFragment passes it. */
	public InfoOkListener(ClockFragment fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
