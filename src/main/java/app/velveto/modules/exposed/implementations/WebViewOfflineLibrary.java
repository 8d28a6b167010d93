/*
 * Exposes the offline library service to web content as a JavaScript object. Through it the page
 * can list downloaded tracks, mark and unmark tracks for download, and query per-track download
 * states. It can also fetch and store metadata, download cover images and read or write the
 * competition mode config. Each bridge method takes the page's callback id and hands a deferred
 * runnable to the base class's executeAsync. A runnable that returns true leaves the filled
 * ExposedArgs to be sent back, while one that returns false settles the callback itself through
 * resolve or error; the two competition mode methods use the base's run and call helpers instead.
 */
package app.velveto.modules.exposed.implementations;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.velveto.DsrEnvironment;
import app.velveto.framework.exposable.AsyncExposedObjectBase;
import app.velveto.framework.exposable.DeferredExposedRunnable;
import app.velveto.framework.exposable.ExposedArgs;
import app.velveto.framework.model.OfflineTrackState;
import app.velveto.framework.model.TrackId;
import app.velveto.framework.services.OfflineLibrary;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.util.JsonUtil;
import app.velveto.media.services.NowPlayingAccessor;
import app.velveto.modules.exposed.arguments.OfflineTrackStateArguments;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewOfflineLibrary extends AsyncExposedObjectBase {

    /**
     * Builds the bridge and registers it on the WebView under the name from getName, so page
     * script reaches these methods as window.androidLibrary.
     */
    public static void addJavascriptInterface(WebView webView, ServiceContainer serviceContainer) {
        WebViewOfflineLibrary webViewLibrary = new WebViewOfflineLibrary(serviceContainer);
        webView.addJavascriptInterface(webViewLibrary, webViewLibrary.getName());
    }

    private final OfflineLibrary offlineLibrary;
    private final NowPlayingAccessor nowPlayingAccessor;

    private WebViewOfflineLibrary(ServiceContainer serviceContainer) {
        super(serviceContainer);

        // Both services are looked up once here, and every bridge call below reuses these
        // references.
        offlineLibrary = serviceContainer.get(OfflineLibrary.class);
        nowPlayingAccessor = serviceContainer.get(NowPlayingAccessor.class);
    }

    /**
     * @return Name of window property to inject as interface.
     */
    @Override
    public String getName() {
        return "androidLibrary";
    }

    @JavascriptInterface
    public void getDownloadedTracks(String callbackId) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            // Anonymous classes cannot declare constructors, so each runnable here gets an init
            // method that copies its inputs into fields and returns itself for passing to
            // executeAsync; in this one there is nothing to copy.
            DeferredExposedRunnable init(){
                return this;
            }

            @Override
            public boolean run(ExposedArgs args) {
                // The downloaded tracks are written into args by OfflineTrackStateArguments, the
                // same wrapper getDownloadStates uses, so both replies share one shape.
                var downloaded = offlineLibrary.getDownloadedTracks();
                var arguments = new OfflineTrackStateArguments(downloaded);
                arguments.putToExposedArgs(args);
                return true;
            }
        }.init());
    }

    @JavascriptInterface
    public void getMetadata(String callbackId, String type, String id) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            private String type;
            private String id;


            DeferredExposedRunnable init(String t, String i){
                type = t;
                id = i;
                return this;
            }

            @Override
            public boolean run(ExposedArgs args) {
                // The metadata comes back as the raw string the library returns, unparsed, so the
                // page must parse it itself.
                String response = offlineLibrary.getMetadata(type, id);
                args.put("resultJson", response );
                return true;
            }
        }.init(type, id));
    }

    @JavascriptInterface
    public void downloadMetadata(String callbackId, String type, String resultJson) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            private String type;
            private String resultJson;


            DeferredExposedRunnable init(String t, String r){
                type = t;
                resultJson = r;
                return this;
            }

            @Override
            public boolean run(ExposedArgs args) {
                // The library's boolean goes back under "success", so the promise settles either way.
                args.put("success", offlineLibrary.downloadMetadata(type, resultJson));
                return true;
            }
        }.init(type, resultJson));
    }

    @JavascriptInterface
    public void markTrackDownload(String callbackId, String trackIdsJson) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            private String _trackIdsJson;

            DeferredExposedRunnable init(String unusedJson) {
                _trackIdsJson = trackIdsJson;
                return this;
            }

            @Override
            public boolean run(ExposedArgs args) throws JSONException {
                final TrackId[] trackIds = TrackId.fromJSONArray(_trackIdsJson);
                // Marking completes on a future. When it finishes, offline and success both carry
                // the boolean outcome and the callback is resolved with the accumulated args,
                // while a failed future is routed to error. A malformed id array throws
                // JSONException from fromJSONArray before anything is marked.
                offlineLibrary.markTrackOffline(trackIds).thenAccept(marked -> {
                    args.put("offline", marked);
                    args.put("success", marked);
                    resolve(args.getResult());
                }).exceptionally(e -> {
                    error(e);
                    return null;
                });
                return false; // resolve happens async
            }
        }.init(trackIdsJson));
    }

    @JavascriptInterface
    public void getOfflinePlaylistIds(String callbackId, String playlistIdsCsv) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            private String[] playlistIds;
            DeferredExposedRunnable init(String playlistIdsCsv) {
                // The split runs on the calling thread before executeAsync, so a null CSV throws
                // NullPointerException here. Java's split drops trailing empties, so "p1,p2,"
                // gives [p1, p2], while an empty string gives one empty id.
                this.playlistIds = playlistIdsCsv.split(",");
                return this;
            }

            @Override
            public boolean run(ExposedArgs args) {
                String[] offlinePlaylistIds = offlineLibrary.getOfflinePlaylistIds(playlistIds);

                // The ids the library reports as offline go back as one comma-joined string, for
                // example [p2] becomes "p2" and an empty array becomes an empty string.
                args.put("playlistIds", String.join(",", offlinePlaylistIds));
                return true;
            }
        }.init(playlistIdsCsv));
    }

    @JavascriptInterface
    public void getOfflineAlbumIds(String callbackId) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            DeferredExposedRunnable init(){
                return this;
            }

            @Override
            public boolean run(ExposedArgs args) {
                // Unlike the playlist query, no id list comes from the page; null is passed in its
                // place.
                String[] offlineAlbumIds = offlineLibrary.getOfflineAlbumIds(null);
                args.put("albumIds", String.join(",", offlineAlbumIds));
                return true;
            }
        }.init());
    }

    @JavascriptInterface
    public void unmarkTrackDownload(String callbackId, String trackIdJson) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            private String _trackIdJson;
            DeferredExposedRunnable init(String unusedJson){
                _trackIdJson = trackIdJson;
                return this;
            }

            @Override
            public boolean run(ExposedArgs args) throws JSONException {
                final TrackId trackId = TrackId.fromJSON(_trackIdJson);

                boolean unmarked = offlineLibrary.unmarkTrackOffline(trackId);
                // offline is reported as false whatever the library returns; only success reflects
                // the boolean from unmarkTrackOffline.
                args.put("offline", false);
                args.put("success", unmarked);
                return true;
            }
        }.init(trackIdJson));
    }

    @JavascriptInterface
    public void getDownloadStates(String callbackId, String trackIdsJson) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            private String _trackIdsJson;

            DeferredExposedRunnable init(String unusedJson){
                _trackIdsJson = trackIdsJson;
                return this;
            }

            @Override
            public boolean run(ExposedArgs args) throws JSONException {
                // A malformed JSON array throws JSONException out of run before the library is
                // queried.
                TrackId[] trackIds = TrackId.fromJSONArray(_trackIdsJson);
                OfflineTrackState[] downloadStates = offlineLibrary.getDownloadStates(trackIds);

                OfflineTrackStateArguments arguments = new OfflineTrackStateArguments(downloadStates);
                arguments.putToExposedArgs(args);

                return true;
            }
        }.init(trackIdsJson));
    }

    @JavascriptInterface
    public void downloadCovers(String callbackId, String coversCsv) {
        executeAsync(callbackId, new DeferredExposedRunnable(callbackId, this)
        {
            private String[] covers;

            DeferredExposedRunnable init(String coversCsv) {
                covers = coversCsv.split(",");
                return this;
            }

            @Override
            public boolean run(ExposedArgs args) {
                // Covers served from the cover host are downloaded through the server host instead.
                String[] coverUrls = Arrays
                        .stream(covers)
                        .map(cover -> {
                            // Only URLs that begin with the current environment's cover URL are
                            // rewritten; any other URL passes through unchanged.
                            if (!cover.startsWith(DsrEnvironment.current().getCoverUrl()))
                                return cover;

                            // replace swaps every occurrence of the cover URL, not only the
                            // prefix. For example, cover URL C followed by "/a.jpg" becomes server
                            // URL S followed by "/a.jpg". The environment is read again for each
                            // cover.
                            return cover.replace(DsrEnvironment.current().getCoverUrl(), DsrEnvironment.current().getServerUrl());
                        })
                        .toArray(String[]::new);
                // Nothing from downloadCovers is put into args, so the page learns only that the
                // call returned.
                offlineLibrary.downloadCovers(coverUrls);
                return true;
            }
        }.init(coversCsv));
    }

    @JavascriptInterface
    public void setCompetitionModeConfig(String callbackId, String configJson) {
        // The JSON config is turned into a Bundle by JsonUtil before it is stored; the lambda
        // produces no result value.
        run(callbackId, resolver -> {
            var config = JsonUtil.jsonToBundle(configJson);
            offlineLibrary.setCompetitionModeConfig(config);
        });
    }

    @JavascriptInterface
    public void getCompetitionModeConfig(String callbackId) {
        call(callbackId, resolver -> {
            var bundle = offlineLibrary.getCompetitionModeConfig();
            var json = JsonUtil.bundleToJson(bundle);

            var wrapper = new JSONObject();
            // The config goes back as a JSON string nested under config, not as an object, so the
            // page has to parse it a second time.
            wrapper.put("config", json.toString());

            return wrapper;
        });
    }
}
