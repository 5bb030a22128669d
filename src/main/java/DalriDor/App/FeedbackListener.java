package DalriDor.App;

import android.content.DialogInterface;

/**
 * Feedback of the info dialog: starts an email to the vendor with the app version, OS version,
 * device model, language and the stored settings.
 */
public class FeedbackListener implements DialogInterface.OnClickListener {

	private final ClockFragment fragment;

	public FeedbackListener(ClockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String subject = fragment.getString(R.string.app_name) + " " + fragment.getString(R.string.app_feedback);
		String body = "App version: " + fragment.getAppVersion() + '\n'
				+ "Android version: " + fragment.getOsVersion() + '\n'
				+ "Device model: " + fragment.getDeviceModel() + '\n'
				+ "Language: " + fragment.getLanguageName() + "\n\n"
				+ fragment.getPreferencesDump();

		fragment.sendFeedbackEmail("feedback@appvendor.example", subject, body);
	}
}
