/*
 * Reacts to player events by setting the volume, announcing play and pause inside the app, and
 * passing item changes to the bpmController. Each event recomputes the volume from the current
 * timing through the adapter's volume calculator. A timer repeats that recomputation while
 * playback runs; it is suspended on pause and resumed on play. The calculator also chooses the
 * timer's next interval, so volume can change continuously during a track.
 */
package app.velveto.media.player.defaults;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.threading.Timer;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.PlaybackModeAdapter;
import app.velveto.media.player.VolumeCalculator;
import app.velveto.media.services.PlaybackModeController;
import app.velveto.media.util.DefaultPlayerStateReader;
import app.velveto.media.util.PlayerStateReader;

public class RemotePlayerEventListener implements Player.Listener {
    /**
     * Default timer interval, also used whenever the calculator reports an adjustment interval of
     * zero.
     */
    private static final int NORMAL_PERIOD = 500;
    private final LocalBroadcastManager broadcastManager;
    private final BpmController bpmController;
    private final Logger log = LogUtil.forClass(RemotePlayerEventListener.class);
    private final PlaybackModeAdapter playbackModeAdapter;
    private final Player player;
    private final PlayerStateReader playerStateReader;
    private final Timer timer;

    public RemotePlayerEventListener(final PlaybackModeController playbackModeController, final PlaybackModeAdapter playbackModeAdapter,
                                     final Context context, final Player player, final BpmController bpmController) {
        this.playbackModeAdapter = playbackModeAdapter;
        this.player = player;

        // Timing is read through this reader, which is given the playback mode controller as well
        // as the player.
        this.playerStateReader = new DefaultPlayerStateReader(player, playbackModeController);
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
        this.bpmController = bpmController;
        // The timer callback only recomputes volume, and it starts at the default interval until
        // the first updateVolume sets another.
        this.timer = new Timer(context, this.log, this::onPlaybackPeriodElapsed);
        this.timer.setInterval(NORMAL_PERIOD);
    }

    /**
     * Pause and play are announced as local broadcasts, which reach only receivers registered in
     * this app's process.
     */
    private void onPausePlayback() {
        this.timer.suspend();
        this.broadcastManager.sendBroadcast(new Intent("event.pause"));
    }

    private void onPlaybackPeriodElapsed(final Timer timer) {
        updateVolume();
    }

    private void onResumePlayback() {
        this.timer.resume();
        this.broadcastManager.sendBroadcast(new Intent("event.play"));
    }

    /**
     * Fetches the calculator from the adapter on every run, so a calculator swapped in the adapter
     * takes effect at the next tick. For example, a returned interval of 0 resets the timer to
     * 500, while 250 makes it fire twice as often.
     */
    private void updateVolume() {
        final PlaybackTimingInfo playbackTimingInfo = this.playerStateReader.getTiming();
        final VolumeCalculator volumeCalculator = this.playbackModeAdapter.getVolumeCalculator();
        final float volume = volumeCalculator.calculateVolume(playbackTimingInfo);

        this.player.setVolume(volume);

        final long interval = volumeCalculator.getContinuousAdjustmentInterval(playbackTimingInfo);
        this.timer.setInterval(interval == 0 ? NORMAL_PERIOD : interval);
    }

    /**
     * Recomputes the volume on every change of playing state, after the timer is resumed or
     * suspended, so the level is set even when the timer stops firing.
     */
    @Override
    public void onIsPlayingChanged(final boolean isPlaying) {
        if (isPlaying) {
            onResumePlayback();
        } else {
            onPausePlayback();
        }

        updateVolume();
    }

    /**
     * Sets the volume for the new item's timing first, then passes the item on to the
     * bpmController.
     */
    @Override
    public void onMediaItemTransition(final MediaItem mediaItem, final int reason) {
        updateVolume();
        this.bpmController.onMediaItemTransition(mediaItem);
    }

    /**
     * A seek or other jump changes the timing, so the volume is recomputed for the new position.
     */
    @Override
    public void onPositionDiscontinuity(final Player.PositionInfo oldPosition, final Player.PositionInfo newPosition, final int reason) {
        updateVolume();
    }
}
