/*
 * Extends PlayerProxy with a current PlaybackMode query and configuration by mode and Bundle,
 * offered both directly and as a CompletableFuture-returning variant.
 */
package app.velveto.media.services;

import android.os.Bundle;

import app.velveto.media.PlaybackMode;
import app.velveto.media.player.PlayerProxy;

import java.util.concurrent.CompletableFuture;

public interface PlayerProxyAdapter extends PlayerProxy {
    CompletableFuture<Void> configureAsync(PlaybackMode playbackMode, Bundle configuration);

    PlaybackMode getPlaybackMode();

    void configure(PlaybackMode playbackMode, Bundle configuration);
}
