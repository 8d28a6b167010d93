/*
 * Bridges playlist and playback commands from the web page to DsrMediaPlayer, with one JavaScript
 * method per player operation. Each method parses any JSON input into tracks or a Bundle and hands
 * the call to an inherited helper: run and runAsync for actions, and callAsync where the player's
 * return value is sent back to the callback. Jump, next, prev and resetTracks carry an event
 * marker name and timestamp, and they consult the shared throttling guard with it first, so an
 * expired navigation request is dropped. The instance itself is obtained from the service
 * container rather than built here.
 */
package app.velveto.modules.exposed.implementations;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.velveto.framework.exposable.AsyncExposedObjectBase;
import app.velveto.framework.exposable.EventMarker;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.threading.CallThrottlingGuard;
import app.velveto.framework.util.JsonUtil;
import app.velveto.media.DsrMediaPlayer;
import app.velveto.media.PlaybackMode;
import app.velveto.media.storage.SerializableTrack;

public class WebViewMediaPlayer extends AsyncExposedObjectBase {
    private static final String CALL_JUMP = "JUMP";
    private static final String CALL_PREV = "PREV";
    private static final String CALL_NEXT = "NEXT";
    private final DsrMediaPlayer mediaPlayer;
    /**
     * Shared by every navigation method. jump and resetTracks use the same JUMP key, so the guard
     * checks them as one kind of call.
     */
    private final CallThrottlingGuard throttlingGuard = new CallThrottlingGuard();

    public static void addJavascriptInterface(WebView webView, ServiceContainer serviceProvider) {
        WebViewMediaPlayer webViewMediaPlayer = serviceProvider.get(WebViewMediaPlayer.class, true);
        webView.addJavascriptInterface(webViewMediaPlayer, webViewMediaPlayer.getName());
    }

    public WebViewMediaPlayer(ServiceContainer serviceProvider, DsrMediaPlayer mediaPlayer) {
        super(serviceProvider);
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public String getName() {
        // The page's JavaScript sees this object under this name, which is passed to
        // addJavascriptInterface above.
        return "androidMediaPlayer";
    }

    @JavascriptInterface
    public void add(String callbackFunction, String jsonTrack) {
        run(callbackFunction, resolver -> {
            SerializableTrack track = SerializableTrack.fromJSON(jsonTrack);
            mediaPlayer.addLast(track);
        });
    }

    @JavascriptInterface
    public void addNext(String callbackFunction, String jsonTrack) {
        // addNext sends the player's return value back to the callback, while add reports no
        // value.
        callAsync(callbackFunction, resolver -> {
            SerializableTrack track = SerializableTrack.fromJSON(jsonTrack);
            return mediaPlayer.addNext(track);
        });
    }

    @JavascriptInterface
    public void addRange(String callbackFunction, String jsonTrackList, boolean startPlayback, int startIndex) {
        // startPlayback and startIndex go straight to the player, and whatever the player returns
        // is passed to the callback.
        callAsync(callbackFunction, resolver -> {
            SerializableTrack[] tracks = SerializableTrack.fromJSONArray(jsonTrackList);
            return mediaPlayer.addRange(tracks, startPlayback, startIndex);
        });
    }

    @JavascriptInterface
    public void clearPlaylist(String callbackFunction, boolean keepCurrent) {
        run(callbackFunction, resolver -> mediaPlayer.clearNowPlaying(keepCurrent));
    }

    @JavascriptInterface
    public void getCurrentTrackAsync(String callbackFunction) {
        callAsync(callbackFunction, resolver -> mediaPlayer.getCurrentTrack());
    }

    @JavascriptInterface
    public void getNowPlayingAsync(String callbackFunction) {
        callAsync(callbackFunction, resolver -> mediaPlayer.getNowPlaying());
    }

    @JavascriptInterface
    public void getPlaybackStatusAsync(String callbackFunction) {
        callAsync(callbackFunction, resolver -> mediaPlayer.getPlaybackStatusInfoAsync());
    }

    @JavascriptInterface
    public void getTempoAsync(String callbackFunction) {
        // Once the player's future completes, the float tempo is wrapped into a Bundle under
        // "tempo"; for example, 1.25 becomes a Bundle with tempo=1.25.
        callAsync(callbackFunction, resolver -> mediaPlayer.getTempoAsync().thenApply(tempo -> resolveTempo(tempo)));
    }

    @JavascriptInterface
    public void jump(String callbackFunction, int index, boolean requestPlayback, String markerName, long markerTimestamp) {
        // When the marker has expired, the method returns at once. The player is not touched and
        // the callback is never invoked, so the page gets no reply for a dropped request.
        if (throttlingGuard.isExpired(markerTimestamp, CALL_JUMP)) {
            return;
        }

        // The marker name and timestamp travel with the jump as an EventMarker, the same values
        // the guard just checked.
        callAsync(callbackFunction, resolver -> mediaPlayer.jump(index, requestPlayback, new EventMarker(markerName, markerTimestamp)));
    }

    @JavascriptInterface
    public void lockBpm(String callbackFunction, float bpm) {
        // Locking passes the target bpm, while unlockBpm uses the overload without one.
        runAsync(callbackFunction, resolver -> mediaPlayer.setBpmLock(true, bpm));
    }

    @JavascriptInterface
    public void next(String callbackFunction, String markerName, long markerTimestamp) {
        if (throttlingGuard.isExpired(markerTimestamp, CALL_NEXT)) {
            return;
        }

        callAsync(callbackFunction, resolver -> {
            return mediaPlayer.next(new EventMarker(markerName, markerTimestamp));
        });
    }

    @JavascriptInterface
    public void pause(String callbackFunction) {
        runAsync(callbackFunction, resolver -> mediaPlayer.pause());
    }

    @JavascriptInterface
    public void play(String callbackFunction) {
        runAsync(callbackFunction, resolver -> mediaPlayer.play());
    }

    @JavascriptInterface
    public void preloadAsync(String callbackFunction, int preloadTrackIndex) {
        run(callbackFunction, resolver -> mediaPlayer.preload(preloadTrackIndex));
    }

    @JavascriptInterface
    public void prev(String callbackFunction, String markerName, long markerTimestamp) {
        if (throttlingGuard.isExpired(markerTimestamp, CALL_PREV)) {
            return;
        }

        callAsync(callbackFunction, resolver -> {
            return mediaPlayer.prev(new EventMarker(markerName, markerTimestamp));
        });
    }

    @JavascriptInterface
    public void removeAt(String callbackFunction, int index) {
        run(callbackFunction, resolver -> {
            mediaPlayer.removeAt(index);
        });
    }

    @JavascriptInterface
    public void resetTracks(String callbackFunction, int loadAtIndex, String jsonTrackList, String markerName, long markerTimestamp) {
        // Checked under the JUMP key shared with jump, so the guard treats the two alike.
        if (throttlingGuard.isExpired(markerTimestamp, CALL_JUMP)) {
            return;
        }

        callAsync(callbackFunction, resolver -> {
            // The parsed tracks, the start index and the marker go to resetList in one call.
            SerializableTrack[] tracks = SerializableTrack.fromJSONArray(jsonTrackList);
            return mediaPlayer.resetList(tracks, loadAtIndex, new EventMarker(markerName, markerTimestamp));
        });
    }

    @JavascriptInterface
    public void seekAsync(String callbackFunction, float seconds) {
        run(callbackFunction, resolver -> mediaPlayer.seek(seconds));
    }

    @JavascriptInterface
    public void setRepeat(String callbackFunction, boolean repeat) {
        run(callbackFunction, resolver -> mediaPlayer.setRepeat(repeat));
    }

    @JavascriptInterface
    public void setShuffle(String callbackFunction, boolean shuffle) {
        run(callbackFunction, resolver -> mediaPlayer.setShuffle(shuffle));
    }

    @JavascriptInterface
    public void setTempoAsync(String callbackFunction, float tempo) {
        runAsync(callbackFunction, resolver -> mediaPlayer.setTempo(tempo));
    }

    @JavascriptInterface
    public void startCompetitionMode(String callbackFunction, String jsonOptions, boolean keepPlaylist) {
        runAsync(callbackFunction, resolver -> {
            Bundle options = JsonUtil.jsonToBundle(jsonOptions);
            // play is chained with thenRun, so playback starts only after the competition
            // configuration completes, and the returned future covers both steps.
            return mediaPlayer.configurePlayer(PlaybackMode.COMPETITION, options, keepPlaylist)
                    .thenRun(mediaPlayer::play);
        });
    }

    @JavascriptInterface
    public void stopCompetitionMode(String callbackFunction, String jsonOptions, boolean keepPlaylist) {
        // Switching back to NORMAL passes a fresh empty Bundle, and keepPlaylist is forwarded as
        // given.
        runAsync(callbackFunction, resolver -> mediaPlayer.configurePlayer(PlaybackMode.NORMAL, new Bundle(), keepPlaylist));
    }

    @JavascriptInterface
    public void unlockBpm(String callbackFunction) {
        runAsync(callbackFunction, resolver -> mediaPlayer.setBpmLock(false));
    }

    private Bundle resolveTempo(float tempo) {
        Bundle result = new Bundle();
        result.putFloat("tempo", tempo);
        return result;
    }
}
