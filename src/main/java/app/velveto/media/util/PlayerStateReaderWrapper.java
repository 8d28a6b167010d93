/*
 * Gives callers one stable PlayerStateReader while the underlying player comes and goes. Every
 * read is forwarded to wrappedReader, which stays a null-object reader until setPlayer supplies a
 * Player. setPlayer binds the new DefaultPlayerStateReader to the controller held at that moment,
 * so setPlaybackModeController must be called before setPlayer to take effect.
 */
package app.velveto.media.util;

import androidx.media3.common.Player;

import app.velveto.media.PlaybackMode;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.nulls.NullPlaybackModeController;
import app.velveto.media.player.nulls.NullPlayerStateReader;
import app.velveto.media.services.PlaybackModeController;

public class PlayerStateReaderWrapper implements PlayerStateReader {

    /**
     * Null objects stand in for a missing controller or player, so the forwarding methods need no
     * null checks.
     */
    private PlaybackModeController playbackModeController = NullPlaybackModeController.getInstance();
    private PlayerStateReader wrappedReader = NullPlayerStateReader.getInstance();

    public PlayerStateReaderWrapper(PlaybackModeController playbackModeController) {
        this.playbackModeController = playbackModeController == null ? NullPlaybackModeController.getInstance() : playbackModeController;
    }

    public PlayerStateReaderWrapper() {
        this(null);
    }

    private PlayerStateReader getWrappedReader() {
        return wrappedReader;
    }

    @Override
    public boolean getIsRepeatOn() {
        return getWrappedReader().getIsRepeatOn();
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        return getWrappedReader().getPlaybackMode();
    }

    @Override
    public float getTempo() {
        return getWrappedReader().getTempo();
    }

    @Override
    public PlaybackTimingInfo getTiming() {
        return getWrappedReader().getTiming();
    }

    @Override
    public boolean isPlayerReady() {
        return getWrappedReader().isPlayerReady();
    }

    /**
     * Returns to the null reader; the wrapper stays usable and a later setPlayer attaches again.
     */
    public void release() {
        setPlayer(null);
    }

    public void setPlaybackModeController(PlaybackModeController playbackModeController) {
        this.playbackModeController = playbackModeController == null ? NullPlaybackModeController.getInstance() : playbackModeController;
    }

    /**
     * A reader already built keeps its old controller; a controller change reaches it only through
     * another setPlayer call.
     */
    public void setPlayer(Player player) {
        wrappedReader = player == null
                ? NullPlayerStateReader.getInstance()
                : new DefaultPlayerStateReader(player, playbackModeController);
    }

}
