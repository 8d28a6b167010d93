// Host stand-in: the device and the web page, which are not here; the app runs under Robolectric.
package standin.host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * Part of the host stand-in: Robolectric's WebView runs no JavaScript and keeps only the last
 * evaluated script. This shadow hands every script and every page load to the {@link AppHost},
 * which plays the page's part.
 */
@Implements(WebView.class)
public class HostWebViewShadow extends ShadowWebView {
    @RealObject private WebView realView;

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        // A WebView of an earlier app instance (an earlier test's, still running) is no page here.
        if (realView.getContext().getApplicationContext() != RuntimeEnvironment.getApplication()) return;
        AppHost.current().onEvaluate(script, callback);
    }

    // ShadowWebView's loadUrl(String) goes through this one.
    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        AppHost.current().onLoad(url);
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        AppHost.current().onLoad(getLastLoadedUrl());
    }
}
