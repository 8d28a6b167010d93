/*
 * Builds the app's player: an ExoPlayer in repeat-all mode, wrapped in a ForwardingPlayer. That
 * wrapper sends next, previous and play through handlers that first check for a subscription. The
 * handlers sit in a map keyed by name; the forwarding player runs a handler when its name is
 * present and otherwise forwards the command to the wrapped player. Without a subscription the
 * command is dropped and the app is notified instead.
 */
package app.velveto.media.player.implementations;

import android.content.Context;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;

import app.velveto.framework.services.SubscriptionManager;
import app.velveto.media.model.PlayerMethodCollection;
import app.velveto.media.services.MediaSessionEventDispatcher;

import java.util.HashMap;
import java.util.function.Function;

public class ForwardingPlayerFactory {
    /**
     * Handlers receive the wrapped player, not the forwarding one, so a handler that calls
     * seekToNext or play on it does not re-enter these overrides.
     */
    private static ForwardingPlayer internalCreatePlayer(final Player player, final HashMap<String, Function<Player, Void>> eventCollection) {
        return new ForwardingPlayer(player) {
            @Override
            public void seekToNext() {
                if (!eventCollection.containsKey("seekToNext")) {
                    player.seekToNext();
                } else {
                    eventCollection.get("seekToNext").apply(player);
                }
            }

            @Override
            public void seekToPrevious() {
                if (!eventCollection.containsKey("seekToPrevious")) {
                    player.seekToPrevious();
                } else {
                    eventCollection.get("seekToPrevious").apply(player);
                }
            }

            @Override
            public void play() {
                if (!eventCollection.containsKey("play")) {
                    player.play();
                } else {
                    eventCollection.get("play").apply(player);
                }
            }
        };
    }

    /**
     * Create an ExoPlayer with autoRepeat enabled.
     *
     * @return A forwarding player wrapping the AutoRepeat ExoPlayer.
     */
    public static ForwardingPlayer createAutoRepeatHandlingPlayer(
            final Context context,
            final MediaSource.Factory mediaSourceFactory,
            final SubscriptionManager subscriptionManager,
            final MediaSessionEventDispatcher mediaSessionEventDispatcher
    ) {
        // The true flag lets ExoPlayer handle audio focus itself, and the supplied factory turns
        // each media item into a media source.
        ExoPlayer exoPlayer = new ExoPlayer.Builder(context)
                .setAudioAttributes(AudioAttributes.DEFAULT, true)
                .setMediaSourceFactory(mediaSourceFactory)
                .build();

        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        PlayerMethodCollection eventCollection = new PlayerMethodCollection.Builder()
                .addOnNext(player -> {
                    if (subscriptionManager.hasSubscription()) {
                        mediaSessionEventDispatcher.invokeOnMediaSessionNext();
                        player.seekToNext();
                        player.setRepeatMode(Player.REPEAT_MODE_ALL);
                    } else {
                        subscriptionManager.notifyAppNoSubscription(context);
                    }

                    return null;
                })
                .addOnPrev(player -> {
                    if (subscriptionManager.hasSubscription()) {
                        mediaSessionEventDispatcher.invokeOnMediaSessionPrev();

                        // Takes the previous index before seeking, because seekToPrevious may
                        // either move to the previous item or restart the current one. For
                        // example, at item 3 the previous index is 2: if the seek lands on item 2,
                        // repeat-all is set again; if it only restarts item 3, the index stays 3
                        // and nothing more happens.
                        int lastTrackIndex = player.getPreviousMediaItemIndex();
                        player.seekToPrevious();

                        if (lastTrackIndex == player.getCurrentMediaItemIndex()) {
                            player.setRepeatMode(Player.REPEAT_MODE_ALL);
                        }
                    } else {
                        subscriptionManager.notifyAppNoSubscription(context);
                    }

                    return null;
                })
                .addOnPlay(player -> {
                    if (subscriptionManager.hasSubscription()) {
                        player.play();
                    } else {
                        subscriptionManager.notifyAppNoSubscription(context);
                    }

                    return null;
                }).build();

        return ForwardingPlayerFactory.internalCreatePlayer(exoPlayer, eventCollection.getCollection());
    }
}
