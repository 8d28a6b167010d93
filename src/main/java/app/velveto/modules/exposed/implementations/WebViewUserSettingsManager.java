/*
 * Exposes the user settings to web content as a JavaScript object named androidUserSetting, with
 * one call that reads the settings from DsrUserSettingsManager and returns them to the page's
 * callback.
 */
package app.velveto.modules.exposed.implementations;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.velveto.framework.exposable.AsyncExposedObjectBase;
import app.velveto.framework.exposable.DeferredExposedRunnable;
import app.velveto.framework.exposable.ExposedArgs;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.core.services.DsrUserSettingsManager;

public class WebViewUserSettingsManager extends AsyncExposedObjectBase {

    public static void addJavascriptInterface(
            WebView webView, ServiceContainer serviceContainer) {
        WebViewUserSettingsManager webViewUserSettingsManager = new WebViewUserSettingsManager(serviceContainer);
        webView.addJavascriptInterface(webViewUserSettingsManager, webViewUserSettingsManager.getName());
    }

    private final DsrUserSettingsManager userSettingsManager;

    public WebViewUserSettingsManager(ServiceContainer serviceContainer) {
        super(serviceContainer);

        // The manager is fetched once at construction and reused by every getSetting call.
        this.userSettingsManager = serviceContainer.get(DsrUserSettingsManager.class);
    }

    /**
     * @return Name of window property to inject as interface.
     */
    @Override
    public String getName() {
        return "androidUserSetting";
    }

    @JavascriptInterface
    public void getSetting(String callbackId) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            @Override
            public boolean run(ExposedArgs args) {
                // Whatever getSettings returns is passed straight to resolve, and run returns
                // false because that call has already settled the callback.
                resolve(userSettingsManager.getSettings());
                return false;
            }
        });
    }
}
