/*
 * Answers the web page's questions about the host app: platform, network status, reachability
 * timeout, server and cover URLs, version, update availability and any configuration override. It
 * also lets the page start an update or signal that it is ready. Most getters read
 * DsrEnvironment.current() or an injected service, put one named value into the args and return
 * true so the answer goes back at once. isUpdateAvailable instead waits on a future and resolves
 * later. Services come from the container in the constructor, and the ExposingContext supplies the
 * Android context and receives the ready signal.
 */
package app.velveto.modules.exposed.implementations;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.velveto.DsrEnvironment;
import app.velveto.framework.exposable.AsyncExposedObjectBase;
import app.velveto.framework.exposable.DeferredExposedRunnable;
import app.velveto.framework.exposable.ExposedArgs;
import app.velveto.framework.exposable.ExposingContext;
import app.velveto.framework.net.ReachabilityManager;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.core.services.AppUpdate;
import app.velveto.net.reachability.ReachabilityManagerImpl;
import app.velveto.system.ConfigurationProvider;
import app.velveto.system.OverrideConfig;

import java.util.HashMap;

public class WebViewHostingEnvironment extends AsyncExposedObjectBase {
    private final ExposingContext context;
    private final ConfigurationProvider configProvider;
    private final AppUpdate appUpdate;
    private final ReachabilityManager reachabilityManager;

    public static void addJavascriptInterface(WebView webView, ServiceContainer container, ExposingContext context) {
        WebViewHostingEnvironment environment = new WebViewHostingEnvironment(container, context);
        webView.addJavascriptInterface(environment, environment.getName());
    }

    public WebViewHostingEnvironment(ServiceContainer container, ExposingContext context) {
        super(container);
        this.context = context;
        // Fetched by its implementation class but stored as the ReachabilityManager interface.
        // getNetworkStatus sends the status's value, not the status object.
        this.reachabilityManager = container.get(ReachabilityManagerImpl.class);
        this.appUpdate = container.get(AppUpdate.class);
        this.configProvider = container.get(ConfigurationProvider.class);
    }

    @Override
    public String getName() {
        return "androidHostingEnvironment";
    }

    @JavascriptInterface
    public void getPlatform(String callbackFunction) {
        // The lambda fills args and returns true, so the reply is built at once. The same shape
        // repeats in the getters below.
        executeAsync(callbackFunction, args -> {
            args.put("platform", DsrEnvironment.current().getPlatform());
            return true;
        });
    }

    @JavascriptInterface
    public void getNetworkStatus(String callbackFunction) {
        executeAsync(callbackFunction, args -> {
            args.put("status", this.reachabilityManager.getStatus().getValue());
            return true;
        });
    }

    @JavascriptInterface
    public void getReachabilityTimeout(String callbackFunction) {
        executeAsync(callbackFunction, args -> {
            args.put("timeout", DsrEnvironment.current().getReachabilityTimeoutMs());
            return true;
        });
    }

    @JavascriptInterface
    public void getServerUrl(String callbackFunction) {
        executeAsync(callbackFunction, args -> {
            args.put("serverUrl", DsrEnvironment.current().getServerUrl());
            return true;
        });
    }

    @JavascriptInterface
    public void getVersion(String callbackFunction) {
        executeAsync(callbackFunction, args -> {
            args.put("version", DsrEnvironment.current().getVersion(this.context.getContext()));
            return true;
        });
    }

    @JavascriptInterface
    public void getCoverUrl(String callbackFunction) {
        executeAsync(callbackFunction, args -> {
            args.put("coverUrl", DsrEnvironment.current().getCoverUrl());
            return true;
        });
    }

    @JavascriptInterface
    public void isUpdateAvailable(String callbackFunction) {
        execute(callbackFunction, new DeferredExposedRunnable(callbackFunction, this) {
            @Override
            public boolean run(ExposedArgs args) {
                // The future's result is written into the same args and resolved from there, so
                // the callback fires only when the check completes. The return false below keeps
                // it pending until then.
                WebViewHostingEnvironment.this.appUpdate.isUpdateAvailable().thenAccept(isAvailable -> {
                    args.put("available", isAvailable);
                    resolve(args.getResult());
                }).exceptionally(e -> {
                    error(e);
                    return null;
                });

                return false;
            }
        });
    }

    @JavascriptInterface
    public void performUpdate(String callbackFunction) {
        executeAsync(callbackFunction, args -> {
            // The reply to the page follows once performUpdate returns.
            appUpdate.performUpdate(false);
            return true;
        });
    }

    @JavascriptInterface
    public void ready(String callbackFunction) {
        executeAsync(callbackFunction, args -> {
            // Forwards the page's ready signal to the exposing context before the callback is
            // answered.
            context.exposerReady();
            return true;
        });
    }

    @JavascriptInterface
    public void getConfigOverride(String callbackFunction) {
        call(callbackFunction, resolver -> {
            HashMap<String, Object> result = new HashMap<>();

            // Both keys are always present: without a loaded config they hold null, so the page
            // can read them the same way in either case.
            if (!configProvider.isConfigAvailable()) {
                result.put("environment", null);
                result.put("url", null);
            } else {
                OverrideConfig override = configProvider.getOverrideConfig();
                result.put("environment", override.getEnvironment());
                result.put("url", override.getUrl());
            }

            return result;
        });
    }
}
