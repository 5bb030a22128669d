package DalriDor.App;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The multi-select list of the preference screens (the ringer modes in which the time is spoken).
 */
public class MultiSelectListPreference extends android.preference.MultiSelectListPreference {

	public MultiSelectListPreference(Context context) {
		super(context);
	}

	public MultiSelectListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
