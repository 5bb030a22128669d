package DalriDor.App;

import android.content.DialogInterface;

/**
 * Yes of the close dialog: clears the close request and shuts the app down.
 */
public class CloseYesListener implements DialogInterface.OnClickListener {

	private final ClockFragment fragment;

	public CloseYesListener(ClockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.settings.setCloseRequested(false);
		fragment.activity.shutdown();
	}
}
