package DalriDor.App;

import android.os.Handler;
import android.os.Looper;

import com.talratro.android.util.ActivityCallback;

/**
 * Hands the activity to the service after a delay, on the main thread.
 */
public class TimerHandler extends Handler {

	private ActivityCallback callback = null;

	private final Runnable attach = new Runnable() {
		@Override
		public void run() {
			callback.attachToService();
		}
	};

	public TimerHandler() {
		super(Looper.getMainLooper());
	}

	/** Calls attachToService on the callback after the delay in milliseconds. */
	public void schedule(long delayMillis, ActivityCallback callback) {
		this.callback = callback;
		postDelayed(attach, delayMillis);
	}

	/** Drops a pending call. */
	public void cancel() {
		removeCallbacks(attach);
	}

	/** Drops a pending call and the callback, so the activity is not kept. */
	public void dispose() {
		cancel();
		this.callback = null;
	}
}
