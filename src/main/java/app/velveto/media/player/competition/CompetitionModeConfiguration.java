/*
 * Immutable audition settings with lengths in whole seconds. Its methods map a PlaybackTimingInfo,
 * measured in milliseconds, onto the audition layout of song, then fade-out, then pause. Instances
 * come from the Builder, from getDefault or from a Bundle. toBundle writes the same six keys that
 * fromBundle reads, so a round trip keeps every value.
 */
package app.velveto.media.player.competition;

import android.os.Bundle;

import app.velveto.media.model.PlaybackTimingInfo;

public class CompetitionModeConfiguration {
    public static CompetitionModeConfiguration getDefault() {
        return new Builder()
                .setFadeOutLength(3)
                .setSilentPause(false)
                .setFullSong(false)
                .setPauseLength(30)
                .setPlayLength(150)
                .setActive(false)
                .build();
    }

    /**
     * Missing keys read as 0 or false, so an empty bundle gives an inactive configuration with
     * zero lengths, unlike getDefault.
     */
    public static CompetitionModeConfiguration fromBundle(Bundle bundle) {
        return new Builder()
                .setFadeOutLength(bundle.getInt("fadeOutLength"))
                .setActive(bundle.getBoolean("isActive"))
                .setFullSong(bundle.getBoolean("isFullSong"))
                .setSilentPause(bundle.getBoolean("isSilentPause"))
                .setPauseLength(bundle.getInt("pauseLength"))
                .setPlayLength(bundle.getInt("playLength"))
                .build();
    }

    private final int fadeOutLength;
    private final boolean isActive;
    private final boolean isFullSong;
    private final boolean isSilentPause;
    private final int pauseLength;
    private final int playLength;

    private CompetitionModeConfiguration(int fadeOutLength, boolean isActive, boolean isFullSong, boolean isSilentPause, int pauseLength, int playLength) {
        this.fadeOutLength = fadeOutLength;
        this.isActive = isActive;
        this.isFullSong = isFullSong;
        this.isSilentPause = isSilentPause;
        this.pauseLength = pauseLength;
        this.playLength = playLength;
    }

    public int getFadeOutLength() {
        return fadeOutLength;
    }

    /**
     * The fade-out is shortened when the track ends early. Example: a length of 152000 ms with
     * play 150 and fade-out 3 gives min(max(0, 152000-150000), 3000) = 2000 ms. The result is 0
     * when the length is at most the play length.
     */
    public long getFadeOutLengthMs(PlaybackTimingInfo playbackTimingInfo) {
        if (isFullSong()) {
            return 0L;
        }

        return Math.min(Math.max(0, playbackTimingInfo.getLength() - (getSongLength() * 1000L)), getFadeOutLength() * 1000L);
    }

    /**
     * Gives milliseconds into the fade-out, or -1 outside it. Example: play 150, fade-out 3 and
     * elapsed 151500 on a long track give 1500. At 154000 the result would exceed 3000, so it is
     * -1. A zero pause also gives -1.
     */
    public long getFadeOutPosition(PlaybackTimingInfo playbackTimingInfo) {
        if (isFullSong() || getPauseLength() == 0) {
            return -1;
        }

        long elapsed = playbackTimingInfo.getElapsed();
        long songLength = getSongLengthMs(playbackTimingInfo);

        if (elapsed < songLength || elapsed > playbackTimingInfo.getLength()) {
            return -1;
        }

        long fadeOutPosition = elapsed - songLength;

        if (fadeOutPosition < 0) {
            return -1;
        }

        if (fadeOutPosition > getFadeOutLengthMs(playbackTimingInfo)) {
            return -1;
        }

        return fadeOutPosition;
    }

    public int getPauseLength() {
        return pauseLength;
    }

    public long getPauseLengthMs() {
        return pauseLength * 1000L;
    }

    /**
     * The audible part is the track length minus the pause, and the song phase ends at the smaller
     * of that and the play length. Example: a track length of 183000 ms with pause 30 gives 153000
     * and song 150000. An elapsed time of 120000 is song. Past song plus getFadeOutLengthMs, the
     * phase is pause.
     */
    public CompetitionPlaybackPhase getPlaybackPhase(PlaybackTimingInfo playbackTimingInfo) {
        long position = playbackTimingInfo.getElapsed();
        long trackLength = playbackTimingInfo.getTrackLength() - getPauseLengthMs();
        long songLength = Math.min(trackLength, getSongLengthMs(playbackTimingInfo));

        if (position < songLength) {
            return CompetitionPlaybackPhase.song;
        }

        if (position < songLength + getFadeOutLengthMs(playbackTimingInfo)) {
            return CompetitionPlaybackPhase.fadeOut;
        }

        return CompetitionPlaybackPhase.pause;
    }

    public int getSongLength() {
        return playLength;
    }

    /**
     * Play length in milliseconds, capped at the track length.
     */
    public long getSongLengthMs(PlaybackTimingInfo playbackTimingInfo) {
        return Math.min(playbackTimingInfo.getTrackLength(), getSongLength() * 1000L);
    }

    /**
     * Whole seconds of one audition. Example: a 100-second track with play 150, fade-out 3 and
     * pause 30 gives 100+30 = 130; isFullSong is not consulted.
     */
    public int getTotalLength(int trackLengthSec) {
        return Math.min(trackLengthSec, getSongLength() + getFadeOutLength()) + getPauseLength();
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isFullSong() {
        return isFullSong;
    }

    public boolean isSilentPause() {
        return isSilentPause;
    }

    public Bundle toBundle() {
        return toBundle(new Bundle());
    }

    public Bundle toBundle(Bundle bundle) {
        bundle.putInt("fadeOutLength", getFadeOutLength());
        bundle.putBoolean("isActive", isActive());
        bundle.putBoolean("isFullSong", isFullSong());
        bundle.putBoolean("isSilentPause", isSilentPause());
        bundle.putInt("pauseLength", getPauseLength());
        bundle.putInt("playLength", playLength);

        return bundle;
    }

    /**
     * Any field left unset stays 0 or false.
     */
    public static class Builder {
        private int fadeOutLength;
        private boolean isActive;
        private boolean isFullSong;
        private boolean isSilentPause;
        private int pauseLength;
        private int playLength;

        public CompetitionModeConfiguration build() {
            return new CompetitionModeConfiguration(fadeOutLength, isActive, isFullSong, isSilentPause, pauseLength, playLength);
        }

        public Builder setActive(boolean active) {
            isActive = active;

            return this;
        }

        public Builder setFadeOutLength(int fadeOutLength) {
            this.fadeOutLength = fadeOutLength;

            return this;
        }

        public Builder setFullSong(boolean fullSong) {
            isFullSong = fullSong;

            return this;
        }

        public Builder setPauseLength(int pauseLength) {
            this.pauseLength = pauseLength;

            return this;
        }

        public Builder setPlayLength(int playLength) {
            this.playLength = playLength;

            return this;
        }

        public Builder setSilentPause(boolean silentPause) {
            isSilentPause = silentPause;

            return this;
        }
    }
}
