/*
 * The three consecutive parts of an audition in playing order, as returned by getPlaybackPhase.
 */
package app.velveto.media.player.competition;

public enum CompetitionPlaybackPhase {
    song,
    fadeOut,
    pause;
}
