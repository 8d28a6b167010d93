package app.velveto.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.velveto.DsrEnvironment;
import app.velveto.R;
import app.velveto.framework.android.services.ServiceContainerProvider;
import app.velveto.framework.diagnostics.LogManager;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.diagnostics.Stopwatch;
import app.velveto.framework.exposable.AsyncMessageNotifier;
import app.velveto.framework.exposable.DeviceEventArgs;
import app.velveto.framework.exposable.DeviceEventCallback;
import app.velveto.framework.exposable.DeviceEventDispatcherBridge;
import app.velveto.framework.exposable.ExposingContext;
import app.velveto.framework.net.ReachabilityManager;
import app.velveto.framework.security.Passport;
import app.velveto.framework.security.PassportProvider;
import app.velveto.framework.security.PassportProviderEventListener;
import app.velveto.framework.services.Injected;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.services.SubscriptionManager;
import app.velveto.framework.ui.MainActivityBase;
import app.velveto.framework.util.Diagnostics;
import app.velveto.framework.util.JsonUtil;
import app.velveto.framework.util.NotificationChannelUtil;
import app.velveto.media.DsrMediaPlayer;
import app.velveto.modules.core.services.AppUpdate;
import app.velveto.modules.core.services.implementations.PlaybackLog;
import app.velveto.modules.core.services.implementations.PlaybackLogFactoryImpl;
import app.velveto.modules.exposed.DsrWebViewClient;
import app.velveto.modules.exposed.implementations.WebViewDeviceController;
import app.velveto.modules.exposed.implementations.WebViewDiagnostics;
import app.velveto.modules.exposed.implementations.WebViewHostingEnvironment;
import app.velveto.modules.exposed.implementations.WebViewMediaPlayer;
import app.velveto.modules.exposed.implementations.WebViewNativeDialogController;
import app.velveto.modules.exposed.implementations.WebViewOfflineLibrary;
import app.velveto.modules.exposed.implementations.WebViewPassportManager;
import app.velveto.modules.exposed.implementations.WebViewPreferences;
import app.velveto.modules.exposed.implementations.WebViewReachabilityController;
import app.velveto.modules.exposed.implementations.WebViewSubscription;
import app.velveto.modules.exposed.implementations.WebViewUserSettingsManager;
import app.velveto.system.ConfigurationProvider;
import app.velveto.system.DeviceEventName;
import app.velveto.system.UiActivityBackCallback;
import app.velveto.system.UiActivityNavigateCallback;
import app.velveto.ui.dialog.DsrNativeDialog;
import app.velveto.ui.dialog.DsrNativeDialogManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The main activity of the application.
 */
public class MainActivity extends MainActivityBase implements AsyncMessageNotifier, ExposingContext,
    PassportProviderEventListener {
    private final Logger log = LogUtil.forTag("dsr-main-activity");

    @Injected private AppUpdate appUpdate;
    @Injected private DeviceEventDispatcherBridge eventDispatcherBridge;
    @Injected private LogManager logManager;
    @Injected private DsrNativeDialogManager nativeDialogManager;
    @Injected private DsrMediaPlayer player;
    @Injected private PassportProvider passportProvider;
    @Injected private ReachabilityManager reachabilityManager;

    private Thread.UncaughtExceptionHandler defaultExceptionHandler = null;
    private boolean isAppServicesReady = false;
    private boolean isContentLoaded = false;
    private boolean isJsContextReady = false;
    private PlaybackLog playbackLog;
    private SubscriptionManager subscriptionManager;
    private WebView webView = null;
    private MainActivityWakeHandler wakeHandler;

    /**
     * The bridges are added before the first loadUrl, because an object from
     * addJavascriptInterface only reaches pages loaded after it was added.
     */
    private void addExposedObjects(WebView webView, ServiceContainer container) {
        WebViewHostingEnvironment.addJavascriptInterface(webView, container, this);
        WebViewPassportManager.addJavascriptInterface(webView, container);
        WebViewMediaPlayer.addJavascriptInterface(webView, container);
        WebViewDiagnostics.addJavascriptInterface(webView, container, this);
        WebViewPreferences.addJavascriptInterface(webView, container);
        WebViewDeviceController.addJavascriptInterface(webView, container);
        WebViewSubscription.addJavascriptInterface(webView, container);
        WebViewUserSettingsManager.addJavascriptInterface(webView, container);
        WebViewOfflineLibrary.addJavascriptInterface(webView, container);
        WebViewReachabilityController.addJavascriptInterface(webView, container);
        WebViewNativeDialogController.addJavascriptInterface(webView, container);
    }

    private void initNotificationChannel() {
        NotificationChannel channel = NotificationChannelUtil.createNotificationChannel();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Initializes parameters of the WebView.
     */
    private void initWebView(WebView webView, ServiceContainer container) {
        // Enables hardware acceleration
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Initializes the WebView
        WebSettings webSettings = webView.getSettings();
        // JavaScript is required: the exposed bridges and every evaluateJavascript call depend on
        // it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        // Cached resources are used even when expired; the network is used only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Enables remote debugging of the WebView contents in debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Adds exposed objects
        addExposedObjects(webView, container);
        // Console output is copied to logManager. The default result is returned so the WebView
        // still handles the message as usual.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logManager.append(consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new DsrWebViewClient(this, container));
    }

    /**
     * Performs the initial load of the output page of the HTML-based UI.
     */
    private void loadContent() {
        // Loads the output page of the HTML-based UI.
        String url = DsrEnvironment.current().getStartupUrl();
        webView.loadUrl(url);
        // Set right after loadUrl is issued, not when the page finishes, so a failed first load is
        // not retried by onResume.
        isContentLoaded = true;
    }

    /**
     * Notifies the HTML-based UI about the current application state.
     * <p>
     * This method should be called so the HTML-based UI knows the application is ready to use, and so
     * its initialization code can be allowed to use the framework API.
     *
     */
    protected void notifyReady() {
        // Notifies the UI that the application is ready
        DeviceEventCallback onReadyCallback = new DeviceEventCallback("deviceEventDispatcher.eventCallback",
            new DeviceEventArgs(null, DeviceEventName.APP_READY.getValue())) {
            @Override
            public void executeCallback(String value) {
                // After the JS context has been reported ready, do the update check
                appUpdate.performUpdate(true);
            }
        };

        // Dispatches APP_READY to the page. The update check runs only after the page's callback
        // answers.
        eventDispatcherBridge.onDeviceEvent(onReadyCallback);
    }

    /**
     * Overridden to initialize the WebView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Connects to the service container immediately.
        ServiceContainerProvider.connectAsync(this).thenAccept(connection -> {
            // Verifies the service configuration.
            ServiceContainer container = connection.getContainer();
            container.get(ConfigurationProvider.class).verifyConfiguration(this);
        });

        // Creates the handler of wakeup intents
        wakeHandler = new MainActivityWakeHandler(this);
        // Creating a channel that already exists does not duplicate it, so running this on every
        // onCreate is allowed.
        initNotificationChannel();
    }

    /**
     * Overridden to clean up WebView.
     */
    @Override
    protected void onDestroy() {
        // Null until services connect, so an activity destroyed earlier has no WebView to release.
        if (this.webView != null) {
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            this.webView.destroy();
            // Clearing the field makes later asyncInvoke calls log a warning instead of touching a
            // destroyed view.
            this.webView = null;
        }
        // Undoes what onServicesConnected registered, so the destroyed activity is let go.
        if (isAppServicesReady) {
            passportProvider.removeEventListener(this);
            Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
        }

        super.onDestroy();
    }

    /**
     * Overridden to handle "wakeup" notifications.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        connectServiceContainer();

        // Deferred until the services are connected, because the bridge, the subscription manager
        // and the wake handler's dialogs depend on them.
        submitTaskWhenServicesReady(() -> {
            if ("hu.bitss.dsr.player.widget.tapped".equals(intent.getAction())) {
                if (eventDispatcherBridge != null) {
                    eventDispatcherBridge.onDeviceEvent(
                        new UiActivityNavigateCallback("deviceEventDispatcher.eventCallback",
                            MainActivity.this));
                }
            }

            if ("ShowSubscriptionNotification".equals(intent.getAction()) && eventDispatcherBridge != null) {
                subscriptionManager.notifyNoSubscription(getContext().getString(R.string.msg_no_subscription_playback));
            }

            // Runs for every new intent; onWake returns false unless the extras ask for an info
            // dialog.
            wakeHandler.onWake(intent);
        });
    }

    /**
     * Overridden to suspend the WebView.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelLifecycleDelayedProcess();

        // The WebView exists only after onServicesConnected, so pauses before that skip it.
        if (this.webView != null)
            this.webView.onPause();
    }

    /**
     * Overridden to resume the WebView.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Waits first for the device to be fully awake and then for the services. The page is
        // loaded on the first such resume only, after initWebView has run.
        this.resumeAfterFullyAwake(() -> this.submitTaskWhenServicesReady(() -> {
            this.player.resume();

            if (this.webView != null)
                this.webView.onResume();

            if (this.isContentLoaded == false) {
                loadContent();
            }

            if (this.reachabilityManager != null)
                this.reachabilityManager.startPing();
        }));
    }

    /**
     * Overridden to initialize resources when the service container gets connected.
     */
    @Override
    protected synchronized void onServicesConnected(final ServiceContainer container) {
        super.onServicesConnected(container);

        // Repeated connections return here, so the WebView setup, the handler chain and the
        // listener registration happen once per activity.
        if (isAppServicesReady) {
            return;
        }
        isAppServicesReady = true;

        // As it has been established that the services are ready, we register the exception handler.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this::handleUncaughtException);

        playbackLog = container.get(PlaybackLogFactoryImpl.class).getPlaybackLog();

        // Sets the content view and finds the UI view
        setContentView(R.layout.activity_main);
        // Must follow setContentView; before it the layout has no ctlUiView.
        webView = this.findViewById(R.id.ctlUiView);

        // A setup failure is only logged. The activity keeps running with whatever part of the
        // WebView was configured.
        try {
            this.initWebView(webView, container);
        } catch (Exception e) {
            LogUtil.forDefault().exception(e);
        }
        playbackLog.closeAllEntries();

        subscriptionManager = container.get(SubscriptionManager.class);
        // Registers for onLogout, which reloads the page.
        passportProvider.addEventListener(this);

        this.player.resume();
    }

    /**
     * Overridden to suspend the player.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelLifecycleDelayedProcess();

        // The player is injected and may still be null if the activity stops before injection.
        if (player != null) {
            player.suspend();
        }
    }

    /**
     * Called by request when method should be executed asynchronously.
     *
     * @param functionName Name of the function to be executed.
     * @param parameter Object to be passed into called function.
     * @param function Callback function to return the result back to.
     */
    @Override
    public void asyncInvoke(String functionName, Object parameter, ValueCallback<String> function) {
        // The field is copied so the queued task uses the WebView present at call time, even if
        // onDestroy clears the field first.
        final WebView webView = this.webView;

        if (webView == null) {
            LogUtil.forDefault().warning(this.getString(R.string.ex_webview_not_present));
        } else {
            Stopwatch watch = Stopwatch.startNew();

            // WebView calls must run on the UI thread. The stopwatch measures how long the task
            // waited in its queue.
            runOnUiThread(() -> {
                if (watch.duration().toMillis() > 100) {
                    Log.d("dsr-ui", String.format("Executing JS invocation (%s) after %s ms.",
                        functionName, watch.duration().toMillis()));
                }

                // Remains "undefined" only when objectToJson throws, and is then used only in the
                // log text.
                String jsonParam = "undefined";
                try {
                    JSONObject json = JsonUtil.objectToJson(parameter);
                    jsonParam = json != null ? json.toString() : "null";

                    // functionName is inserted unescaped and must be a callable JS expression. For
                    // example, "f" with a parameter that serializes to {"a":1} evaluates
                    // f({"a":1}).
                    webView.evaluateJavascript(String.format("%s(%s)", functionName, jsonParam), function);
                } catch (Exception ex) {
                    LogUtil.forDefault().exception(String.format(
                        "Failed to invoke JS function '%s(%s)'.", functionName, jsonParam), ex);
                }
            });
        }
    }

    /**
     * Called by request when a promise should be rejected asynchronously.
     *
     * @param callId Identifier returned by the original asynchronous call.
     * @param error Error to be passed to the rejected promise.
     */
    @Override
    public void asyncPromiseError(String callId, Throwable error) {
        // Runs the web-related call on the main thread
        runOnUiThread(new Runnable() {
            // init copies the WebView and arguments at call time, like the captured local in
            // asyncInvoke.
            private WebView _webView;
            private String _callid;
            private Throwable _exception;

            public Runnable init(WebView webView, String callid, Throwable exception) {
                this._webView = webView;
                this._callid = callid;
                this._exception = exception;
                return this;
            }

            @Override
            public void run() {
                try {
                    HashMap<String, String> errorObj = new HashMap<>();
                    errorObj.put("error", this._exception.getClass().getCanonicalName());
                    errorObj.put("message", this._exception.getMessage());
                    errorObj.put("stack", Diagnostics.stackToString(this._exception));

                    JSONObject params = new JSONObject(errorObj);
                    String jsonParam = params.toString(2);

                    // callId is wrapped in single quotes. For example, callId 7 gives
                    // nativePromiseDispatcher.error('7', {...}).
                    this._webView.evaluateJavascript(
                        String.format("nativePromiseDispatcher.error('%s', %s)", this._callid, jsonParam), null);
                } catch (Exception e) {
                    log.exception("Failed to execute native code.", e);
                }
            }
        }.init(this.webView, callId, error));
    }

    /**
     * Called by request when promise should be resolved asynchronously.
     *
     * @param callId Identifier returned by the original asynchronous call.
     * @param value Result value retrieved from the invoked function.
     */
    @Override
    public void asyncResolve(String callId, Object value) {
        final WebView webView = this.webView;

        // Runs the web-related call on the main thread
        runOnUiThread(() -> {
            try {
                JSONObject jsonResult = JsonUtil.objectToJson(value);
                // If the WebView was null at call time, this throws and the error is only logged.
                webView.evaluateJavascript(
                    String.format("nativePromiseDispatcher.resolve('%s', %s)",
                        callId, jsonResult != null ? jsonResult.toString(2) : "null"), null);
            } catch (Exception e) {
                log.exception("Failed to resolve HTML UI promise.", e);
            }
        });
    }

    /**
     * Called when the parties have been set up so the HTML-based UI can be notified.
     */
    @Override
    public void exposerReady() {
        // Set before the UI-thread task, so isExposerReady already reports true when APP_READY
        // reaches the page.
        isJsContextReady = true;

        runOnUiThread(() -> {
            // Clears the window background
            getWindow().setBackgroundDrawable(null);
            notifyReady();
            reachabilityManager.onNetworkChanged();
        });
    }

    /**
     * Gets the media player.
     *
     * @return The media player object.
     */
    public DsrMediaPlayer getPlayer() {
        return player;
    }

    /**
     * Runs on the crashing thread. The stack trace goes to logManager before the saved handler
     * gets the crash.
     */
    public void handleUncaughtException(Thread thread, Throwable throwable) {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        logManager.append(String.format("** NATIVE ERR --> %s", sw.toString()));

        defaultExceptionHandler.uncaughtException(thread, throwable);
    }

    /**
     * Checks whether the JS context is ready
     *
     * @return true if the JS context is ready.
     */
    @Override
    public boolean isExposerReady() {
        return isJsContextReady;
    }

    /**
     * Overridden to notify JavaScript code about 'back' button being pressed.
     */
    @Override
    public void onBackPressed() {
        // super is not called, so the system does not close the activity. The page decides what
        // back does; before the services are connected there is no page to tell.
        if (eventDispatcherBridge != null) {
            eventDispatcherBridge.onDeviceEvent(
                new UiActivityBackCallback("deviceEventDispatcher.eventCallback", MainActivity.this));
        }
    }

    /**
     * Notifies the UI on logout so the entire user interface can be refreshed.
     */
    @Override
    public void onLogout() {
        // Reloads the view from the main thread
        new Handler(getMainLooper()).post(() -> {
            try {
                this.webView.reload();
            } catch (Exception e) {
                this.log.exception(e);
            }
        });
    }

    /**
     * Ignored; only required by PassportProviderEventListener interface.
     *
     * @param user Passport to which the user has logged.
     */
    @Override
    public void onLogin(Passport user) {
    }

    /**
     * Ignored; only required by PassportProviderEventListener interface.
     *
     * @param user The new Passport instance representing the logged user's identity.
     */
    @Override
    public void onPassportChanged(Passport user) {
    }

    /**
     * Called when a native dialog should be displayed.
     *
     * @param dialog Dialog to be displayed.
     */
    public void showNativeDialog(DsrNativeDialog dialog) {
        nativeDialogManager.show(dialog);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
