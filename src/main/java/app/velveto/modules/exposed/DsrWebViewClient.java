package app.velveto.modules.exposed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.velveto.DsrEnvironment;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.exposed.services.AssetInterceptor;
import app.velveto.modules.exposed.services.RegistrationInterceptor;
import app.velveto.modules.offline.services.OfflineCoverManager;
import app.velveto.modules.subscriptions.services.StoreManager;

/**
 * Routes WebView navigation and resource loading to native handlers: registration hooks, bundled
 * assets, offline covers and store actions.
 */
public class DsrWebViewClient extends WebViewClient {
    private final Activity activity;
    private final StoreManager storeManager;
    private final AssetInterceptor assetInterceptor;
    private final RegistrationInterceptor registrationInterceptor;
    private final OfflineCoverManager offlineCoverManager;

    public DsrWebViewClient(Activity activity, ServiceContainer serviceProvider) {
        this.activity = activity;
        this.storeManager = serviceProvider.get(StoreManager.class);
        this.offlineCoverManager = serviceProvider.get(OfflineCoverManager.class);
        this.assetInterceptor = new AssetInterceptor(activity);
        this.registrationInterceptor = new RegistrationInterceptor(serviceProvider);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // didCrash() false means the renderer ended without crashing, for example when the system
        // reclaimed it.
        String message = String.format("Render process gone. (%s, Priority at exit: %s)",
                detail.didCrash() ? "Crashed" : "Not crashed", detail.rendererPriorityAtExit());
        LogUtil.forDefault().error(message);
        // The dead WebView can't be used again: recreating the activity removes and destroys it
        // (onDestroy) and loads the page in a new one. Report the loss as handled so the app is
        // not killed
        activity.recreate();
        return true;
    }

    /**
     * Called for every resource the page requests, on a WebView worker thread rather than the UI
     * thread.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Check registration interceptor first
        if (registrationInterceptor.canHandle(request)) {
            // Registration handling only observes the request. Its result is not returned, so the
            // request still goes through the checks below.
            registrationInterceptor.handleRequest(request);
        }

        // Continue checking other interceptors
        if (assetInterceptor.canHandle(request)) {
            return assetInterceptor.handleRequest(request);
        } else if (request.getUrl().toString().startsWith(DsrEnvironment.current().getCoverUrl())) {
            return offlineCoverManager.handleCoverUrl(request);
        }

        // The base class returns null, which lets the WebView load the request from the network.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Every path returns true, so the WebView itself never follows a link. Links leave only
        // through the branches below.
        if (request != null && request.getUrl() != null) {
            Uri uri = request.getUrl();

            // Intercept return URL parameter
            String returnUrl = uri.getQueryParameter("returnUrl");
            if (returnUrl != null) {
                // Handle return to native code
                if (returnUrl.equals("subscribe")) {
                    storeManager.buyProduct(0);
                    return true;
                } else if (returnUrl.equals("restore")) {
                    storeManager.queryPurchases("subs");
                    return true;
                }
            }

            // Handle other URLs.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Any other link opens in an external app instead of the WebView. This includes links
            // with an unrecognised returnUrl. A link that no installed app handles is only logged.
            try {
                activity.startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                LogUtil.forDefault().exception(e);
            }
        }
        return true;
    }
}
