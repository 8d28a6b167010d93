/*
 * Exposes one JavaScript call that switches how the main activity reacts to the soft keyboard:
 * resizing the page or letting the keyboard overlay it. The static helper builds the instance,
 * taking the main activity from the service container, and registers it under its name. The mode
 * string is packed into ExposedArgs and checked inside a deferred runnable, and the callback is
 * resolved only once the activity reports the change applied.
 */
package app.velveto.modules.exposed.implementations;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.velveto.framework.DsrException;
import app.velveto.framework.exposable.AsyncExposedObjectBase;
import app.velveto.framework.exposable.DeferredExposedRunnable;
import app.velveto.framework.exposable.ExposedArgs;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.ui.MainActivityBase;

import java.util.HashMap;

public class WebViewDeviceController extends AsyncExposedObjectBase {
    private final static String KEYBOARD_RESIZE = "KEYBOARD_RESIZE";
    private final static String KEYBOARD_OVERLAY = "KEYBOARD_OVERLAY";
    private final MainActivityBase mainActivity;

    public static void addJavascriptInterface(WebView webView, ServiceContainer serviceContainer) {
        WebViewDeviceController webViewDeviceController = new WebViewDeviceController(serviceContainer);
        webView.addJavascriptInterface(webViewDeviceController, webViewDeviceController.getName());
    }

    private WebViewDeviceController(ServiceContainer serviceContainer) {
        super(serviceContainer);
        this.mainActivity = serviceContainer.getMainActivity();
    }

    @Override
    public String getName() {
        return "androidDeviceController";
    }

    @JavascriptInterface
    public void setKeyboardMode(String callbackFunction, String keyboardMode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mode", keyboardMode);
        ExposedArgs args = new ExposedArgs(params);

        executeAsync(callbackFunction, args, new DeferredExposedRunnable(callbackFunction, this) {
            @Override
            public boolean run(ExposedArgs runArgs) throws Exception {
                boolean doResize;
                String requestedMode = (String) args.getArgs().get("mode");
                // Only the two constant strings are accepted. Any other value throws DsrException
                // before the activity is touched, and a null mode makes the string switch itself
                // throw NullPointerException.
                switch (requestedMode) {
                    case KEYBOARD_RESIZE:
                        doResize = true;
                        break;
                    case KEYBOARD_OVERLAY:
                        doResize = false;
                        break;
                    default:
                        throw new DsrException(String.format("Unsupported keyboard mode: %s", requestedMode));
                }

                // Returning false leaves the callback pending, and resolve runs from the
                // activity's completion callback after the keyboard setting is applied.
                mainActivity.setKeyboardResizing(doResize, () -> resolve());
                return false;
            }
        });
    }
}
