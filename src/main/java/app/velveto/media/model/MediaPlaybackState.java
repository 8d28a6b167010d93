package app.velveto.media.model;

/**
 * The internal playback state of the underlying player.
 * This might not be the present state of the underlying player
 * if Playback model transitions had been carried out but nothing
 * reached the player still.
 */
public enum MediaPlaybackState {

  /**
   * Each value equals the constant's name and is written as Status by PlaybackStatusInfo, so
   * renaming changes serialized output.
   */
  IDLE("IDLE"),
  BUFFERING("BUFFERING"),
  PLAYBACK("PLAYBACK"),
  PAUSED("PAUSED"),
  STOPPED("STOPPED"),
  INTERRUPTED("INTERRUPTED"),
  DISCONTINUITY("DISCONTINUITY");

  private final String value;

  private MediaPlaybackState(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
