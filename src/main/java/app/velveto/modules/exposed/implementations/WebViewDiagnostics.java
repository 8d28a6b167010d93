/*
 * Lets the web page file an issue report from the device. It gathers the current log, platform, OS
 * and device details and the app version, sends them through the proxy, and hands the created
 * report's title and description back to the JavaScript callback. The work runs as a deferred
 * runnable, so the callback is answered from the proxy's callback rather than when run returns.
 * The ExposingContext supplies the Android context used to read the version.
 */
package app.velveto.modules.exposed.implementations;

import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.velveto.DsrEnvironment;
import app.velveto.framework.diagnostics.LogManager;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.diagnostics.ReportIssueInputItem;
import app.velveto.framework.exposable.AsyncExposedObjectBase;
import app.velveto.framework.exposable.DeferredExposedRunnable;
import app.velveto.framework.exposable.ExposedArgs;
import app.velveto.framework.exposable.ExposingContext;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.proxy.DsrProxy;
import app.velveto.proxy.ProxyCallback;
import app.velveto.proxy.model.ReportIssue;

import java.util.HashMap;

public class WebViewDiagnostics extends AsyncExposedObjectBase {
    private final DsrProxy proxy;
    private final LogManager logManager;
    private final ExposingContext context;
    private final Logger logger = LogUtil.forTag("dsr-diagnostic-log");

    public static void addJavascriptInterface(WebView webView, ServiceContainer container, ExposingContext context) {
        WebViewDiagnostics diagnostics = new WebViewDiagnostics(container, context);
        webView.addJavascriptInterface(diagnostics, diagnostics.getName());
    }

    public WebViewDiagnostics(ServiceContainer container, ExposingContext context) {
        super(container);
        this.context = context;
        this.logManager = container.get(LogManager.class);
        this.proxy = container.get(DsrProxy.class);
    }

    @Override
    public String getName() {
        return "issueReport";
    }

    @JavascriptInterface
    public void reportIssue(String callback, String title, String description) {
        executeAsync(callback, new DeferredExposedRunnable(callback, this) {
            @Override
            public boolean run(ExposedArgs args) {
                String log = WebViewDiagnostics.this.logManager.getLog();
                DsrEnvironment env = DsrEnvironment.current();

                // A missing log does not stop the report. It is only noted at debug level, and the
                // null is passed on as the log field.
                if (log == null) {
                    WebViewDiagnostics.this.logger.debug("Log file was empty!");
                }

                // The fourth field packs OS release, SDK level, incremental build, security patch,
                // manufacturer and model into one text line.
                ReportIssueInputItem item = new ReportIssueInputItem(
                        title,
                        description,
                        env.getPlatform(),
                        String.format("OS: %s SDK: %s %s %s Model: %s %s", Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
                                Build.VERSION.INCREMENTAL, Build.VERSION.SECURITY_PATCH, Build.MANUFACTURER, Build.MODEL),
                        env.getVersion(WebViewDiagnostics.this.context.getContext()),
                        log
                );

                WebViewDiagnostics.this.proxy.createReport(item, new ProxyCallback<ReportIssue>() {
                    @Override
                    public void onError(Exception e) {
                        // On failure the error is passed on and resolve is also called with no
                        // value.
                        error(e);
                        resolve();
                    }

                    @Override
                    public void onSuccess(ReportIssue result) {
                        // Only the title and description of the created report go back to the
                        // page, as a string map.
                        HashMap<String, String> report = new HashMap<>();
                        report.put("title", result.getTitle());
                        report.put("description", result.getDescription());
                        resolve(report);
                    }
                });

                // Returns false because the answer comes later from the proxy callback.
                return false;
            }
        });
    }
}
