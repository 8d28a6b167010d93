package app.velveto.media;

import app.velveto.framework.DsrException;

/**
 * An exception to be used when a catchable error occurs, while media-related
 * operations are being executed.
 */
public class DsrMediaException extends DsrException {

  /**
   * Carries neither message nor cause; the other constructors give logs more to show.
   */
  public DsrMediaException() {
  }

  public DsrMediaException(String message) {
    super(message);
  }

  public DsrMediaException(String message, Throwable cause) {
    super(message, cause);
  }
}
