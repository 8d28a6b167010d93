/*
 * Holds a track id, its parsed URI and a validity date built from a playback-info query result.
 * fromGraphQL takes validUntil from the subscription's graceUntil via DateUtil.tryParseDate and
 * reads both nested objects without null checks.
 */
package app.velveto.proxy.model;

import android.net.Uri;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.util.DateUtil;
import app.velveto.graphql.proxies.PlaybackInfoQuery;

import java.util.Date;

@Deprecated
public class MediaPlaybackInfo {
    private final String trackId;
    private final Uri trackUri;
    private final Date validUntil;
    private final Logger log = LogUtil.forClass(getClass());

    public static MediaPlaybackInfo fromGraphQL(PlaybackInfoQuery.Data model) {
        var playbackInfo = model.playbackInfo;
        var subscription = model.subscription;

        // trackId is stringified here, so a null id throws NullPointerException.
        return new MediaPlaybackInfo(playbackInfo.trackId.toString(), playbackInfo.trackUrl, DateUtil.tryParseDate(subscription.graceUntil));
    }

    public MediaPlaybackInfo(String trackId, String trackUri, Date validUntil) {
        this.trackId = trackId;
        // A null URL string yields a null Uri and a logged warning instead of an exception.
        this.trackUri = (trackUri == null) ? null : Uri.parse(trackUri);

        if (this.trackUri == null) {
            log.warning("TrackUri is null");
        }

        this.validUntil = validUntil;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public String getTrackId() {
        return trackId;
    }

    public Uri getTrackUri() {
        return trackUri;
    }
}
