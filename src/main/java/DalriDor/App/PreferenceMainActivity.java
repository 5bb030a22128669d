package DalriDor.App;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Presents the main settings screen: the look and behaviour of the clock, and an entry that opens
 * the audio settings.
 */
public class PreferenceMainActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Add preferences from hard resources
		addPreferencesFromResource(R.xml.preference_main);
	}
}
