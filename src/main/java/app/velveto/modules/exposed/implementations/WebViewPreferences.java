/*
 * Lets web content store and read string entries through PreferencesManager, exposed as a
 * JavaScript object. addEntry saves the page's JSON text under a key, and getEntry reads it back
 * and parses it into a JSON object before resolving, so values round-trip as objects. addEntry's
 * runnable returns true and leaves the reply to the base, while getEntry's returns false because
 * it calls resolve itself.
 */
package app.velveto.modules.exposed.implementations;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.exposable.AsyncExposedObjectBase;
import app.velveto.framework.exposable.DeferredExposedRunnable;
import app.velveto.framework.exposable.ExposedArgs;
import app.velveto.framework.exposable.ExposedRunnable;
import app.velveto.framework.services.PreferencesManager;
import app.velveto.framework.services.ServiceContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPreferences extends AsyncExposedObjectBase {

    public static void addJavascriptInterface(
            WebView webView, ServiceContainer serviceContainer) {
        WebViewPreferences webViewPreferences = new WebViewPreferences(serviceContainer);
        webView.addJavascriptInterface(webViewPreferences, webViewPreferences.getName());
    }

    private final PreferencesManager preferencesManager;
    private final Logger logger;

    public WebViewPreferences(ServiceContainer serviceContainer) {
        super(serviceContainer);
        // The logger is used only for parse failures in getEntry.
        logger = LogUtil.forTag("dsr-preferences-log");
        this.preferencesManager = serviceContainer.get(PreferencesManager.class);
    }

    /**
     * @return Name of window property to inject as interface.
     */
    @Override
    public String getName() {
        return "androidPreferences";
    }

    @JavascriptInterface
    public void addEntry(String callbackId, String key, String argsJSON) {

        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            private String key;
            private String argsJSON;

            public ExposedRunnable init(String k, String a) {
                key = k;
                argsJSON = a;
                return this;
            }

            @Override
            public boolean run(ExposedArgs args) {
                // The text is stored without any check that it is JSON; a value that does not
                // parse is only noticed when getEntry reads it.
                preferencesManager.setString(key, argsJSON);
                return true;
            }
        }.init(key, argsJSON));
    }

    @JavascriptInterface
    public void getEntry(String callbackId, String key) {

        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            private String key;

            public ExposedRunnable init(String key) {
                this.key = key;
                return this;
            }

            @Override
            public boolean run(ExposedArgs args) {

                String argsJSON = preferencesManager.getString(key);
                // A stored value is parsed and returned as a JSON object under "argsJSON".
                Map<String, Object> result = new HashMap<String, Object>();
                // A missing key resolves with argsJSON set to null, which HashMap accepts as a
                // value.
                if (argsJSON == null) {
                    result.put("argsJSON", null);
                    resolve(result);
                    return false;
                }

                try {
                    JSONObject argsJsonObj = new JSONObject(argsJSON);
                    result.put("argsJSON", argsJsonObj);
                } catch (JSONException e) {
                    logger.exception(e);
                }

                resolve(result);
                return false;
            }
        }.init(key));
    }
}
