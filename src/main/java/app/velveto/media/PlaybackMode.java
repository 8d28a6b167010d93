package app.velveto.media;

/**
 * The currently used media playback mode (or way of work)
 */
public enum PlaybackMode {

  /**
   * NULL is an ordinary enum constant, distinct from a null reference.
   */
  NULL,
  /* Regular use cases */
  NORMAL,
  /* Use cases where competitions are involved */
  COMPETITION
}
