package DalriDor.App;

import android.content.DialogInterface;

/**
 * Cancel of the text-to-speech install dialog: dismisses it.
 */
public class TtsInstallNoListener implements DialogInterface.OnClickListener {

	/** The activity is not needed to dismiss; the constructor takes it as MainActivity passes it. */
	public TtsInstallNoListener(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
