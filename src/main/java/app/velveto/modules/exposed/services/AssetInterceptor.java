package app.velveto.modules.exposed.services;

import android.content.Context;
import android.content.res.AssetManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.util.MimeUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Serves files bundled in the app's assets to the WebView, for GET requests whose path starts with
 * "/.assets/".
 */
public class AssetInterceptor {
    private static final String ASSET_BASE_PATH = "file:///android_asset";
    private final Logger log = LogUtil.forClass(AssetInterceptor.class);
    private final AssetManager assetManager;

    /**
     * Constructor of the AssetInterceptor.
     * @param context Reference to the application context.
     */
    public AssetInterceptor(Context context) {
        assetManager = context.getAssets();
    }

    /**
     * Check to see if the AssetInterceptor can handle this request.
     * @param request Incoming server request.
     * @return True if request can be handled, otherwise false.
     */
    public boolean canHandle(WebResourceRequest request) {
        // Only GET is matched, and the prefix includes the trailing slash, so a bare "/.assets"
        // path is not handled.
        return "GET".equalsIgnoreCase(request.getMethod()) && request.getUrl().getPath().startsWith("/.assets/");
    }

    /**
     * Handle the incoming request.
     * @param request Incoming server request.
     * @return Response object of the server request.
     */
    public WebResourceResponse handleRequest(WebResourceRequest request) {
        // Strips the prefix so the rest is relative to the asset root, e.g. "/.assets/css/app.css"
        // becomes "css/app.css".
        String assetPath = request.getUrl().getPath().substring("/.assets/".length());
        try {
            InputStream stream = assetManager.open(assetPath);
            String mimeType = MimeUtil.getMimeType(assetPath);
            // The stream is not closed here; the WebView reads it after this method returns.
            return new WebResourceResponse(mimeType, "utf-8", stream);
        } catch (IOException e) {
            log.exception(e);
            // A missing asset also arrives as IOException, so it is reported as 500 rather than
            // 404.
            return createErrorResponse(500, "ASSET_ERROR", e.getMessage());
        }
    }

    /**
     * Create an error response object that can be returned.
     * @param statusCode HTTP response status code.
     * @param reasonPhrase HTTP response text phase.
     * @param text Exception text.
     * @return Pre-formatted exception to be sent over HTTP.
     */
    private WebResourceResponse createErrorResponse(int statusCode, String reasonPhrase, String text) {
        // Create stream from the error text
        ByteArrayInputStream errorStream = new ByteArrayInputStream(text.getBytes());
        // Android rejects an empty reason phrase in this constructor. The header map is empty.
        return new WebResourceResponse("text/plain", "utf-8", statusCode, reasonPhrase, new HashMap<String, String>(), errorStream);
    }
}
