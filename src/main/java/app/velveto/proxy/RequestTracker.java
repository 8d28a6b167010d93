/*
 * Represents one monitored request. On creation it records its epoch-millisecond time and
 * schedules reject on the main looper after timeOut milliseconds. reject marks it unreachable and
 * asks the watchdog to re-check, while resolve hands its creation time to resolveElement. Once
 * clear nulls the watchdog and cancels the timeout, both calls only log and return.
 */
package app.velveto.proxy;

import android.content.Context;
import android.os.Handler;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;

import java.time.Instant;

public class RequestTracker {

	private final long timeStamp;
	private ProxyWatchDog watchdog;
	private final Handler handler;
	private final int timeOut;
	private boolean isReachable;
	private final Logger log;
	// Kept as a single instance so the posted callback can be removed again.
	private final Runnable rejectCallback = this::reject;

	public RequestTracker(Context context, int timeOut, ProxyWatchDog watchdog) {
		handler = new Handler(context.getMainLooper());
		log = LogUtil.forClass(getClass());

		this.watchdog = watchdog;
		this.timeOut = timeOut;
		timeStamp = Instant.now().toEpochMilli();
		// A new tracker counts as reachable until its timeout fires.
		isReachable = true;

		setTimeout();
	}

	private void setTimeout() {
		handler.postDelayed(rejectCallback, timeOut);
	}

	public void clear() {
		watchdog = null;
		handler.removeCallbacks(rejectCallback);
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public boolean isReachable() {
		return isReachable;
	}

	public void reject() {
		// Reads the field once so a concurrent clear cannot null it between the check and the
		// call.
		var currentWatchdog = watchdog;
		if (currentWatchdog == null) {
			log.debug("Reject failed because watchdog is null.");
			return;
		}

		isReachable = false;
		currentWatchdog.verifyReachability();
	}

	public void resolve() {
		var currentWatchdog = watchdog;
		if (currentWatchdog == null) {
			log.debug("Resolve failed because watchdog is null.");
			return;
		}

		currentWatchdog.resolveElement(timeStamp);
	}
}
