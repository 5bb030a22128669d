package DalriDor.App;

import android.content.DialogInterface;

import com.talratro.android.util.Logger;

/**
 * Item of the pulse interval list: stores the tapped interval and starts the speaking clock.
 * A tapped index is the Interval ordinal in both lists, with or without seconds.
 */
public class PulseIntervalListener implements DialogInterface.OnClickListener {

	private final ClockFragment fragment;
	private final boolean secondsSupported;

	/** @param secondsSupported whether the list shown was the one with the seconds intervals */
	public PulseIntervalListener(ClockFragment fragment, boolean secondsSupported) {
		this.fragment = fragment;
		this.secondsSupported = secondsSupported;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.debug("PulseIntervalListener", "interval " + which + (secondsSupported ? " of the list with seconds" : " of the list without seconds"));

		fragment.settings.setIntervalIndex(which);
		fragment.settings.setSpeakingClockEnabled(true);
		fragment.activity.startSpeakingClock();
	}
}
