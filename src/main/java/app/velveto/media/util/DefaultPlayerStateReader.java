/*
 * Reads repeat state, tempo and timing straight from a Media3 Player, and takes the playback mode
 * and the final timing correction from the PlaybackModeController it was built with.
 */
package app.velveto.media.util;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;

import app.velveto.media.PlaybackMode;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.services.PlaybackModeController;

public class DefaultPlayerStateReader implements PlayerStateReader {

    private final PlaybackModeController playbackModeController;
    private final Player player;

    public DefaultPlayerStateReader(Player player, PlaybackModeController playbackModeController) {
        this.playbackModeController = playbackModeController;
        this.player = player;
    }

    @Override
    public boolean getIsRepeatOn() {
        // Only repeat-one counts; REPEAT_MODE_ALL and REPEAT_MODE_OFF both report false.
        return player.getRepeatMode() == Player.REPEAT_MODE_ONE;
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        return playbackModeController.getPlaybackMode();
    }

    @Override
    public float getTempo() {
        PlaybackParameters playbackParameters = player.getPlaybackParameters();
        // Bundle key of the speed field of PlaybackParameters
        String speedKey = Util.intToStringMaxRadix(0);

        // Bundle.getFloat returns 0 when the key is absent.
        return playbackParameters.toBundle().getFloat(speedKey);
    }

    @Override
    public PlaybackTimingInfo getTiming() {
        // getDuration returns the negative C.TIME_UNSET while the duration is unknown, and
        // clamping turns that into 0; example: duration 180000 and position 60000 give 120000
        // remaining.
        long duration = Math.max(0L, player.getDuration());
        long currentPosition = Math.max(0L, player.getCurrentPosition());

        PlaybackTimingInfo timingInfo = new PlaybackTimingInfo(
                getTempo(),
                currentPosition,
                duration - currentPosition,
                duration,
                duration,
                getPlaybackMode(),
                0,
                0);

        // The controller receives the raw values and may return a changed PlaybackTimingInfo for
        // the current mode.
        return playbackModeController.adjustPlaybackTiming(timingInfo);
    }

    @Override
    public boolean isPlayerReady() {
        return true;
    }
}
