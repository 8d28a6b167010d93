/*
 * Acts both as a JavaScript bridge and as a reporter registered with the reachability manager, so
 * the web page's view of connectivity feeds the app's reachability checks. The page pushes its
 * state through webViewReachabilityChangedAsync, which updates isReachable and timeStamp and then
 * asks the manager to re-evaluate; the manager reads that state back through reportConnectivity.
 * Successful pings are forwarded to the page as a device event. After release the manager
 * reference is null, so later pushes neither ping nor notify.
 */
package app.velveto.modules.exposed.implementations;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.velveto.framework.exposable.AsyncExposedObjectBase;
import app.velveto.framework.exposable.DeferredExposedRunnable;
import app.velveto.framework.exposable.DeviceEventArgs;
import app.velveto.framework.exposable.DeviceEventCallback;
import app.velveto.framework.exposable.DeviceEventDispatcherBridge;
import app.velveto.framework.exposable.ExposedArgs;
import app.velveto.framework.net.NetworkReport;
import app.velveto.framework.net.NetworkStateReporter;
import app.velveto.framework.net.PingResponseListener;
import app.velveto.framework.net.ReachabilityManager;
import app.velveto.framework.net.ReporterType;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.net.reachability.ReachabilityManagerImpl;
import app.velveto.system.DeviceEventName;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Javascript bridge that lets the web UI read and report the reachability of the network.
 */
public class WebViewReachabilityController extends AsyncExposedObjectBase implements NetworkStateReporter, PingResponseListener {

    public static void addJavascriptInterface(
            WebView webView, ServiceContainer serviceContainer) {
        WebViewReachabilityController webViewReachabilityController = new WebViewReachabilityController(serviceContainer);
        webView.addJavascriptInterface(webViewReachabilityController, webViewReachabilityController.getName());
    }

    /**
     * Starts true while timeStamp starts at 0, so until the page reports anything the manager sees
     * a reachable proxy with a zero timestamp.
     */
    private boolean isReachable;
    private long timeStamp;
    private final ReporterType type;
    private ReachabilityManager reachabilityManager;
    private final DeviceEventDispatcherBridge deviceEventDispatcher;

    /**
     * Called synchronously from webViewReachabilityChangedAsync before the async work is queued,
     * so the new state is in place when reportConnectivityChanged makes the manager read it.
     */
    private void setIsReachable(boolean value) {
        isReachable = value;

        // When not reachable, start pinging so the UI learns when the server is back.
        if (!isReachable && reachabilityManager != null) {
            reachabilityManager.startPing();
        }

        timeStamp = new Date().getTime();
    }

    public WebViewReachabilityController(ServiceContainer serviceContainer) {
        super(serviceContainer);
        isReachable = true;
        type = ReporterType.PROXY;
        deviceEventDispatcher = serviceContainer.get(DeviceEventDispatcherBridge.class);

        reachabilityManager = serviceContainer.get(ReachabilityManagerImpl.class);

        // Registration happens in the constructor, so each instance is a reporter and ping
        // listener from creation and pinging starts at once; releaseManager undoes both
        // registrations.
        reachabilityManager.addReporter(this);
        reachabilityManager.registerForPing(this);
        reachabilityManager.startPing();
    }

    @Override
    public String getName() {
        return "androidNetworkReachability";
    }

    @JavascriptInterface
    public void getReachabilityAsync(String callbackId) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            @Override
            public boolean run(ExposedArgs argsNotUsed) {
                // Answers from the manager's isReachable, not from this object's field, and
                // resolves itself, hence false.
                boolean isReachable = reachabilityManager.isReachable();
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("isReachable", isReachable);
                resolve(result);
                return false;
            }
        });
    }

    @JavascriptInterface
    public void webViewReachabilityChangedAsync(String callbackId, boolean isReachable) {
        setIsReachable(isReachable);

        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            @Override
            public boolean run(ExposedArgs exposedArgs) {
                reportConnectivityChanged();
                return true;
            }
        });
    }

    @Override
    public void onSuccessfulPing() {
        // Builds a JSON object with ping set to true and dispatches it as the successful-ping
        // device event. The callback body is empty, so nothing runs after delivery, and a JSON
        // failure is only logged.
        JSONObject json = new JSONObject();
        try {
            json.put("ping", true);

            deviceEventDispatcher.onDeviceEvent(
                    new DeviceEventCallback(
                            "deviceEventDispatcher.eventCallback",
                            new DeviceEventArgs(json, DeviceEventName.SUCCESSFUL_PING.getValue())
                    ) {
                        @Override
                        public void executeCallback(String result) {
                        }
                    }
            );

        }
        catch (JSONException err) {
            log().exception("Connection json creation failed.", err);
            return;
        }
    }

    @Override
    public void release() {
        super.release();
        releaseManager();
    }

    @Override
    public void releaseManager() {
        // The null check makes a second call a no-op; the manager is dropped only after both
        // registrations are removed.
        if (reachabilityManager == null) return;
        reachabilityManager.removeReporter(this);
        reachabilityManager.removePingRegistration(this);
        reachabilityManager = null;
    }

    @Override
    public NetworkReport reportConnectivity() {
        // Reports the page's last pushed state, tagged as a PROXY reporter labelled html-ui-proxy.
        return new NetworkReport(isReachable, type, timeStamp, "html-ui-proxy");
    }

    @Override
    public void reportConnectivityChanged() {
        // After releaseManager the change is only logged as a warning and not forwarded.
        if (reachabilityManager == null) {
            log().warning("Report connectivity failed because reachabilityManager was null.");
            return;
        }

        reachabilityManager.onNetworkChanged();
    }
}
