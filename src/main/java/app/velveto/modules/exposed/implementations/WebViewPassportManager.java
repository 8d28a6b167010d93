/*
 * Exposes passport handling to web content as a JavaScript object, letting the page restore the
 * stored passport, renew it or replace it with one it supplies. Every method answers with the map
 * from getPassportResult, which holds the passport's JSON under passport. All three runnables
 * return false because they settle the callback themselves: the first two from a future's
 * completion, setPassport right away.
 */
package app.velveto.modules.exposed.implementations;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.velveto.framework.DsrRuntimeException;
import app.velveto.framework.exposable.AsyncExposedObjectBase;
import app.velveto.framework.exposable.DeferredExposedRunnable;
import app.velveto.framework.exposable.ExposedArgs;
import app.velveto.framework.exposable.ExposedRunnable;
import app.velveto.framework.security.Passport;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.security.PassportManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class WebViewPassportManager extends AsyncExposedObjectBase {

    public static void addJavascriptInterface(
            WebView webView, ServiceContainer serviceContainer) {
        // Registered on the WebView under getName, so script reaches it as
        // window.androidPassportManager.
        WebViewPassportManager webViewPassportManager = new WebViewPassportManager(serviceContainer);
        webView.addJavascriptInterface(webViewPassportManager, webViewPassportManager.getName());
    }

    private final PassportManager passportManager;

    public WebViewPassportManager(ServiceContainer serviceContainer) {
        super(serviceContainer);

        this.passportManager = serviceContainer.get(PassportManager.class);
    }

    /**
     * A null passport yields a map with passport set to null rather than an error. A JSONException
     * from toJSONObject propagates to the caller, which turns it into an error reply.
     */
    private Map<String, Object> getPassportResult(Passport passport) throws JSONException {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("passport", passport == null ? null : passport.toJSONObject());
        return result;
    }

    /**
     * @return Name of window property to inject as interface.
     */
    @Override
    public String getName() {
        return "androidPassportManager";
    }

    @JavascriptInterface
    public void getPassport(String callbackId) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            @Override
            public boolean run(ExposedArgs args) {
                // Restoring completes on a future, and on success the passport is converted and
                // resolved. A conversion failure is logged and reported as a DsrRuntimeException
                // carrying a user-facing message, while a failed future is passed to error
                // unchanged.
                passportManager
                        .restorePassportAsync()
                        .thenAccept(passport -> {
                            try {
                                resolve(getPassportResult(passport));
                            } catch (JSONException e) {
                                Log.e("Dsr.PassportManager", "Failed to create JSON from passport.", e);
                                error(new DsrRuntimeException("We were unable to authorize your account.", e));
                            }
                        })
                        .exceptionally(e -> {
                            error(e);
                            return null;
                        });

                return false;
            }
        });
    }

    @JavascriptInterface
    public void renewPassport(String callbackId) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            @Override
            public boolean run(ExposedArgs args) {
                // Same completion handling as getPassport, but the passport comes from
                // renewPassportAsync.
                passportManager.renewPassportAsync()
                        .thenAccept(passport -> {
                            try {
                                resolve(getPassportResult(passport));
                            } catch (JSONException e) {
                                Log.e("Dsr.PassportManager", "Failed to create JSON from passport.", e);
                                error(new DsrRuntimeException("We were unable to authorize your account.", e));
                            }
                        })
                        .exceptionally(e -> {
                            error(e);
                            return null;
                        });

                return false;
            }
        });
    }

    @JavascriptInterface
    public void setPassport(String callbackId, String passportJson) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this) {
            private String passportJSON;

            public ExposedRunnable init(String passportJson) {
                this.passportJSON = passportJson;
                return this;
            }

            @Override
            public boolean run(ExposedArgs args) throws JSONException {
                // On malformed input, fromJSON throws JSONException out of run before setPassport
                // is reached. Otherwise the page is resolved at once with the same passport it
                // sent, converted back to JSON.
                final Passport passport =  Passport.fromJSON(passportJSON);
                passportManager.setPassport(passport);
                resolve(getPassportResult(passport));

                return false;
            }
        }.init(passportJson));
    }
}
