/*
 * Derives proxy reachability from outstanding request trackers and reports it to the
 * ReachabilityManager. Each request gets a tracker from createMonitorElement. A tracker's timeout
 * marks it unreachable and calls verifyReachability, while resolving it calls resolveElement. The
 * aggregate is reachable only while every listed tracker is, so an empty list counts as reachable.
 * A change is pushed to the manager, going unreachable restarts pinging, and a successful ping
 * resets to reachable. After releaseManager, change notifications and reachability checks only log
 * a warning.
 */
package app.velveto.proxy;

import android.content.Context;

import app.velveto.framework.net.NetworkReport;
import app.velveto.framework.net.NetworkStateReporter;
import app.velveto.framework.net.PingResponseListener;
import app.velveto.framework.net.ReachabilityManager;
import app.velveto.framework.net.ReporterType;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.stream.Collectors;

public class ProxyWatchDog extends DsrServiceBase implements NetworkStateReporter, PingResponseListener {
	private final int timeOut;
	private final Context context;
	private final ReporterType type = ReporterType.PROXY;
	private ReachabilityManager reachabilityManager;
	/**
	 * Starts true; timeStamp stays 0 until the first reset or reachability check sets it.
	 */
	private boolean isConnected = true;
	private long timeStamp;
	private ArrayList<RequestTracker> watchList = new ArrayList<>();

	public ProxyWatchDog(ServiceContainer container, ProxyConfiguration configuration) {
		super(container);
		context = container.getApp();
		reachabilityManager = container.get(ReachabilityManager.class);
		timeOut = configuration.getReachabilityTimeoutMs();

		reachabilityManager.addReporter(this);
		reachabilityManager.registerForPing(this);
		reachabilityManager.startPing();
	}

	/**
	 * Empties the list before clearing the copied trackers; clearing detaches each from this
	 * watchdog and cancels its pending timeout, so none can report afterwards.
	 */
	private synchronized void clearWatchlist() {
		var watchListCopy =  watchList.toArray(new RequestTracker[0]);
		watchList.clear();

		for (var tracker : watchListCopy) {
			tracker.clear();
		}
	}

	private void setIsReachable(boolean isReachable) {
		isConnected = isReachable;
		timeStamp = new Date().getTime();
	}

	public synchronized RequestTracker createMonitorElement() {
		var requestTracker = new RequestTracker(context, timeOut, this);
		watchList.add(requestTracker);
		return requestTracker;
	}

	@Override
	public void onSuccessfulPing() {
		reset();
	}

	@Override
	public void release() {
		super.release();

		releaseManager();
	}

	@Override
	public synchronized void releaseManager() {
		clearWatchlist();

		var manager = reachabilityManager;
		if (manager == null) {
			return;
		}

		manager.removeReporter(this);
		manager.removePingRegistration(this);
		reachabilityManager = null;
	}

	@Override
	public NetworkReport reportConnectivity() {
		return new NetworkReport(isConnected, type, timeStamp, "native-proxy");
	}

	@Override
	public void reportConnectivityChanged() {
		var manager = reachabilityManager;
		if (manager == null) {
			log().warning("Report connectivity failed because reachabilityManager was null.");
			return;
		}

		manager.onNetworkChanged();
	}

	public void reset() {
		clearWatchlist();
		setIsReachable(true);
		reportConnectivityChanged();
	}

	/**
	 * Keeps only trackers created strictly after the given time, so older trackers count as
	 * settled too: trackers stamped 100, 200 and 300 resolved at 200 leave only 300.
	 */
	public synchronized void resolveElement(long timestamp) {
		watchList = watchList.stream()
				.filter(w -> w.getTimeStamp() > timestamp)
				.collect(Collectors.toCollection(ArrayList::new));

		verifyReachability();
	}

	public synchronized void verifyReachability() {
		if (reachabilityManager == null) {
			log().warning("Verify reachability failed because reachabilityManager was null.");
			return;
		}

		var isReachable = watchList.stream().allMatch(RequestTracker::isReachable);

		if (isReachable != isConnected) {
			setIsReachable(isReachable);
			reportConnectivityChanged();
			if (!isConnected) {
				reachabilityManager.startPing();
			}
		} else {
			// Unchanged state only refreshes the time of the last check, without notifying.
			timeStamp = new Date().getTime();
		}
	}
}
