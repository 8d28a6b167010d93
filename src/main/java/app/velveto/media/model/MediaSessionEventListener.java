package app.velveto.media.model;

/**
 * Delivers only skip-next and skip-previous requests.
 */
public interface MediaSessionEventListener {
  /**
   * Called when skip to next is pressed.
   */
  void onMediaSessionNext();

  /**
   * Called when skip to previous is pressed.
   */
  void onMediaSessionPrev();
}
