/*
 * Lets the web page show a native warning dialog with a title and description through the dialog
 * manager taken from the service container. The static helper builds the controller and registers
 * it under the name "androidDialogController".
 */
package app.velveto.modules.exposed.implementations;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.velveto.framework.exposable.AsyncExposedObjectBase;
import app.velveto.framework.exposable.DeferredExposedRunnable;
import app.velveto.framework.exposable.ExposedArgs;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.ui.dialog.DsrNativeDialogManager;
import app.velveto.ui.dialog.DsrNativeWarningDialog;

public class WebViewNativeDialogController extends AsyncExposedObjectBase {
    private final DsrNativeDialogManager dialogManager;

    public static void addJavascriptInterface(WebView webView, ServiceContainer container) {
        WebViewNativeDialogController warningController = new WebViewNativeDialogController(container);
        webView.addJavascriptInterface(warningController, warningController.getName());
    }

    public WebViewNativeDialogController(ServiceContainer container) {
        super(container);
        this.dialogManager = container.get(DsrNativeDialogManager.class);
    }

    @Override
    public String getName() {
        return "androidDialogController";
    }

    @JavascriptInterface
    public void warning(String callbackFunction, String title, String description) {
        executeAsync(callbackFunction, new DeferredExposedRunnable(callbackFunction, this) {
            @Override
            public boolean run(ExposedArgs args) {
                // Returning true right after show means no later resolve call is made here.
                // Nothing in this method waits for the user to dismiss the dialog.
                WebViewNativeDialogController.this.dialogManager.show(new DsrNativeWarningDialog(title, description));
                return true;
            }
        });
    }
}
