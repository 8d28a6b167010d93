/*
 * Tracks whether the network is reachable by polling registered NetworkStateReporters, and
 * announces each re-evaluation to ReachableListeners and to the device event dispatcher. Network
 * changes and successful server pings both funnel into onReachabilityChanged. A drop from
 * reachable to unreachable is held back for a configured threshold and re-checked before it is
 * reported; other changes are reported at once. A ServerPinger repeats HTTP pings until one
 * returns a fresh server timestamp, and a NetworkRepeater delays a single queued action. The
 * cached reachability flag and the threshold flag are shared by these paths, and all three
 * handlers post to the main looper.
 */
package app.velveto.net.reachability;

import android.content.Context;
import android.os.Handler;

import app.velveto.DsrEnvironment;
import app.velveto.framework.DsrException;
import app.velveto.framework.EventDispatcherBase;
import app.velveto.framework.exposable.DeviceEventArgs;
import app.velveto.framework.exposable.DeviceEventCallback;
import app.velveto.framework.exposable.DeviceEventDispatcherBridge;
import app.velveto.framework.net.NetworkReport;
import app.velveto.framework.net.NetworkStateReporter;
import app.velveto.framework.net.PingResponseListener;
import app.velveto.framework.net.ReachabilityManager;
import app.velveto.framework.net.ReachabilityStatus;
import app.velveto.framework.net.ReachableListener;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.system.DeviceEventName;

import java.io.IOException;
import java.net.MalformedURLException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReachabilityManagerImpl extends DsrServiceBase implements ReachabilityManager {
    /**
     * Both values are read from the current environment when the class loads; REPEAT_DELAY_MS
     * serves as the ping interval, the ping connect timeout and the repeater delay.
     */
    private static final int REPEAT_DELAY_MS = DsrEnvironment.current().getReachabilityTimeoutMs();
    private static final int CONNECTION_LOSS_THRESHOLD_MS = DsrEnvironment.current().getConnectionLossThresholdMs();

    private final NetworkReachabilityEventDispatcher listeners;
    private final NetworkPingEventDispatcher pingListeners;
    private final ServerPinger pinger;
    private final NetworkRepeater repeater;
    private final DeviceEventDispatcherBridge deviceEventDispatcher;
    private final NetworkReporterEventDispatcher reporterList;
    private final Handler delayHandler;
    /**
     * Committed reachability, starting true. It changes only when isReachable(false) runs outside
     * the threshold window, so reads during the window return the value from before the drop.
     */
    private boolean isReachable;
    /**
     * True while a suspected connection loss waits out CONNECTION_LOSS_THRESHOLD_MS; the delayed
     * report clears it.
     */
    private boolean isInThreshold;


    public ReachabilityManagerImpl(final ServiceContainer sc) {
        super(sc);

        listeners = new NetworkReachabilityEventDispatcher();
        pingListeners = new NetworkPingEventDispatcher();
        reporterList = new NetworkReporterEventDispatcher();


        isInThreshold = false;
        isReachable = true;
        repeater = new NetworkRepeater(sc.getApp(), REPEAT_DELAY_MS);


        Context app = sc.getApp();
        delayHandler = new Handler(app.getMainLooper());
        deviceEventDispatcher = sc.get(DeviceEventDispatcherBridge.class);

        // A malformed ping URL leaves pinger null; startPing and release check for that, so the
        // manager keeps working without server pings.
        ServerPinger temp;
        try {
            temp = new ServerPinger(app, this::onSuccessfulPing, REPEAT_DELAY_MS);
        } catch (DsrException e) {
            log().exception(e);
            temp = null;
        }

        pinger = temp;

    }

    /**
     * Polls every reporter, keeps only the newest report per reporter type, and is reachable only
     * if all kept reports are. Example: WIFI reachable at t=5 and WIFI unreachable at t=9 keep
     * only the t=9 report, giving false; no reporters at all gives true. Inside the threshold
     * window the cached value is returned without polling.
     */
    private boolean isReachable(boolean isTempInspection) {

        if (!isInThreshold) {

            final boolean allReachable = Arrays.stream(reporterList.getReports())
                    .collect(Collectors.toMap(
                            NetworkReport::getReporterType,
                            networkReport -> networkReport,
                            BinaryOperator.maxBy(Comparator.comparing(NetworkReport::getTimeStamp))
                    )).values().stream().allMatch(NetworkReport::isReachable);

            // A temporary inspection returns the fresh result without storing it, so the cached
            // value can still be compared against it.
            if (isTempInspection) {
                return allReachable;
            }

            isReachable = allReachable;

        }

        return isReachable;
    }

    /**
     * Only a change from a cached reachable value to unreachable qualifies. As a side effect it
     * sets isInThreshold, so the caller must schedule the delayed report that clears it.
     */
    private boolean isReportShouldWait(boolean isReachable) {
        // Checks if the report should wait and is not in the threshold mode currently, then we are
        // in connection loss and need to start the threshold procedure, in other words -
        // await CONNECTION_LOSS_THRESHOLD_MS to make sure we are really with no connection.
        if (!isReachable && this.isReachable != isReachable && !isInThreshold) {
            isInThreshold = true;
            return true;
        }
        return false;
    }

    /**
     * Example: the cached value is true and the reporters now say unreachable, so the report is
     * postponed. After the threshold the reporters are polled again, giving CONNECTED if the
     * network came back or DISCONNECTED if not. Recovery, or no change, is reported at once.
     */
    private void onReachabilityChanged() {

        // A delayed report is already pending and will poll again, so this change is dropped.
        if (isInThreshold) {
            return;
        }

        if (isReportShouldWait(isReachable(true))) {
            delayHandler.postDelayed(() -> {
                isInThreshold = false;
                reportReachabilityChanged();
            }, CONNECTION_LOSS_THRESHOLD_MS);
            return;
        }

        reportReachabilityChanged();
    }

    /**
     * On a successful ping the pinger posts this to the main looper, where network changes are
     * processed too.
     */
    private void onSuccessfulPing() {
        pingListeners.successfulPingEvent();
        onReachabilityChanged();
    }

    /**
     * Calls isReachable() first so the cached flag handed to listeners at the end is fresh. The
     * device event carries the status under "status" with a callback that ignores its result, and
     * listeners are still notified if building the JSON fails.
     */
    private void reportReachabilityChanged() {
        isReachable();
        JSONObject networkArguments = new JSONObject();
        try {
            networkArguments.put("status", this.getStatus());
            deviceEventDispatcher.onDeviceEvent(new DeviceEventCallback(
                    "deviceEventDispatcher.eventCallback", new DeviceEventArgs(networkArguments, DeviceEventName.NETWORK.getValue())) {
                @Override
                public void executeCallback(String callbackResultJson) {

                }
            });
        } catch (JSONException ex) {
            log().exception("Connection json creation failed.", ex);
        }

        listeners.onReachabilityChanged(this.isReachable);
    }

    @Override
    public void addListener(ReachableListener listener) {
        listeners.addEventListener(listener);
    }

    @Override
    public void addNetworkAction(Runnable action) {
        repeater.addTask(action);
    }

    @Override
    public void addReporter(NetworkStateReporter reporter) {
        reporterList.addEventListener(reporter);
    }

    @Override
    public void cleanEventListeners() {
        listeners.clearEventListeners();
    }


    @Override
    public ReachabilityStatus getStatus() {
        // Commits a fresh poll as a side effect, except during the threshold window, where it
        // returns the value from before the drop.
        if (isReachable()) {
            return ReachabilityStatus.CONNECTED;
        }
        return ReachabilityStatus.DISCONNECTED;
    }

    @Override
    public boolean isReachable() {
        return isReachable(false);
    }

    @Override
    public void onNetworkChanged() {
        onReachabilityChanged();
    }

    @Override
    public void registerForPing(PingResponseListener listener) {
        pingListeners.addEventListener(listener);
    }

    @Override
    public void release() {
        super.release();

        listeners.clearEventListeners();
        // clearReporters calls releaseManager on each reporter.
        reporterList.clearReporters();
        pingListeners.clearEventListeners();
        // The ping loop and a pending threshold report end with the manager.
        if (pinger != null) {
            // Stopping only clears the flag; the next scheduled sendPing sees it and stops
            // rescheduling.
            pinger.stopPingLoop();
        }
        delayHandler.removeCallbacksAndMessages(null);
    }

    public void removeListener(ReachableListener listener) {
        listeners.removeEventListener(listener);
    }

    @Override
    public void removePingRegistration(PingResponseListener listener) {
        pingListeners.removeEventListener(listener);
    }

    @Override
    public void removeReporter(NetworkStateReporter reporter) {
        reporterList.removeEventListener(reporter);
    }

    @Override
    public void startPing() {
        if (pinger != null) {
            pinger.startPingLoop();
        }
    }

    private static class NetworkPingEventDispatcher extends EventDispatcherBase<PingResponseListener> {

        public void successfulPingEvent() {
            listeners().runOnAll(PingResponseListener::onSuccessfulPing);
        }
    }

    private static class NetworkReachabilityEventDispatcher extends EventDispatcherBase<ReachableListener> {
        public void onReachabilityChanged(boolean isReachable) {

            for (ReachableListener currentListener : listeners()) {
                currentListener.onNetworkStateChanged(isReachable);
            }

        }

    }

    private static class NetworkReporterEventDispatcher extends EventDispatcherBase<NetworkStateReporter> {

        public void clearReporters() {
            listeners().runOnAll(NetworkStateReporter::releaseManager);
        }

        /**
         * Asks each reporter for a new report on every call. The array may hold several reports of
         * one type, which isReachable collapses to the newest.
         */
        public NetworkReport[] getReports() {
            final ArrayList<NetworkReport> networkReports = new ArrayList<>();
            for (final NetworkStateReporter reporter : listeners()) {
                networkReports.add(reporter.reportConnectivity());
            }
            return networkReports.toArray(new NetworkReport[0]);
        }
    }

    /**
     * Delays one action by timeoutMS on the main looper. While an action is pending, further
     * addTask calls are dropped, not queued; an addTask made from inside the running action is
     * dropped too, because the slot is cleared only after run returns.
     */
    private static class NetworkRepeater {
        private final Handler repeatHandler;
        private final int timeoutMS;
        private Runnable networkAction;

        public NetworkRepeater(Context application, int timeoutMS) {
            this.timeoutMS = timeoutMS;

            repeatHandler = new Handler(application.getMainLooper());
        }

        private void runNetworkAction() {
            if (networkAction == null) {
                return;
            }
            repeatHandler.removeCallbacks(networkAction);

            networkAction.run();

            networkAction = null;
        }

        public void addTask(Runnable networkAction) {
            if (this.networkAction != null) {
                return;
            }

            this.networkAction = networkAction;
            repeatHandler.postDelayed(this::runNetworkAction, timeoutMS);
        }
    }

    /**
     * Repeats pings every timeoutMS on the main looper, running each blocking HTTP call on a new
     * thread, until one succeeds or stopPingLoop is called.
     */
    private class ServerPinger {

        private final int HTTP_OK = 200;
        private final int timeoutMS;
        private final Handler pingHandler;
        private final OkHttpClient okHttpClient;
        private final Runnable onPingSuccess;
        private final String url;
        private boolean isPingInProgress = false;

        public ServerPinger(Context context, Runnable onPingSuccess, int timeoutMS) throws DsrException {
            this.timeoutMS = timeoutMS;
            this.onPingSuccess = onPingSuccess;

            this.pingHandler = new Handler(context.getMainLooper());
            this.okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(timeoutMS, TimeUnit.MILLISECONDS).build();
            try {
                url = DsrEnvironment.current().getPingUrl();
            } catch (MalformedURLException ex) {
                throw new DsrException("Unable to create ping url.", ex);
            }

        }

        /**
         * The next attempt is scheduled without waiting for the current thread, so a slow request
         * can overlap the following one; the flag check is what ends the cycle.
         */
        private void sendPing() {
            if (!isPingInProgress) {
                return;
            }

            Thread thread = new Thread(() -> {
                try {

                    long time = Instant.now().getEpochSecond();

                    Request request = new Request.Builder().url(url).build();

                    try (Response r = okHttpClient.newCall(request).execute()) {

                        if (r.code() != HTTP_OK) {
                            throw new DsrException("Ping response is not OK.");
                        }

                        long serverTime = Long.parseLong(r.body().string());

                        // Rejects a server timestamp more than 60 seconds behind the local epoch
                        // seconds taken before the request: with a local time of 1000, a server
                        // value of 939 fails and 940 passes.
                        if ((time - 60) > serverTime) {
                            throw new DsrException("Ping response is out of date.");
                        }

                        // The loop stops from the worker thread before the success callback is
                        // posted, so the next scheduled sendPing returns without pinging.
                        stopPingLoop();
                        pingHandler.post(onPingSuccess);


                    } catch (IOException | DsrException e) {
                        // A non-200 status, a stale timestamp or an I/O error is only logged; the
                        // loop keeps running and retries on the next tick.
                        log().debug("Ping failed, retrying to send ping message.");
                    }
                } catch (Exception e) {
                    // Other failures, such as a body that isn't a number, land here and also leave
                    // the loop running.
                    e.printStackTrace();
                }
            });
            thread.start();


            pingHandler.postDelayed(this::sendPing, timeoutMS);

        }

        /**
         * The first ping goes out immediately; a second start while the loop is running is
         * ignored.
         */
        public void startPingLoop() {

            if (isPingInProgress) {
                return;
            }

            isPingInProgress = true;
            sendPing();
        }

        public void stopPingLoop() {
            isPingInProgress = false;
        }
    }
}
