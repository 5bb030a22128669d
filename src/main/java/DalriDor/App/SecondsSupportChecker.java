package DalriDor.App;

import android.content.Context;

/**
 * Tells whether the seconds can be spoken with the current settings.
 */
public class SecondsSupportChecker {

	private Context context;
	private SettingsStore settings;

	/**
	 * @param context the context to read the hour format with
	 * @param settings the user settings
	 */
	public SecondsSupportChecker(Context context, SettingsStore settings) {
		this.context = context;
		this.settings = settings;
	}

	/**
	 * @return true when the phrases of the chosen language have seconds and
	 * {@link TimeFormatResolver#is12HourFormat()} is true.
	 */
	public boolean isSupported() {
		TimeFormatResolver resolver = new TimeFormatResolver(this.context, this.settings);
		return resolver.buildLocaleFormat().isSecondsSupported() && resolver.is12HourFormat();
	}
}
