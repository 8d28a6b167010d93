package app.velveto.media;

/**
 * An exception, which can be used when
 * an operation error or exceptional situation
 * happened while executing a media-related operation
 * and the program cannot be continued.
 */
public class DsrMediaRuntimeException extends RuntimeException {

  /**
   * Unchecked, so it can leave lambdas and futures without being declared; DsrMediaException is
   * the checked-by-signature alternative.
   */
  public DsrMediaRuntimeException() {
  }

  public DsrMediaRuntimeException(String message) {
    super(message);
  }

  public DsrMediaRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
