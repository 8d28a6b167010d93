package app.velveto.framework.services;

/**
 * Represents an exceptional state in a service
 * that should be prevented, as they threaten normally functional fault
 * handling mechanism of the specific service.
 * <p>Typical exceptional states this class covers are as follows.
 * <ul>
 *     <li>Global instance of singleton service is not found/initialized/etc.</li>
 * </ul>
 */
public class DsrServiceException extends RuntimeException {
	/**
	 * Unchecked, so service lookup and injection failures need no throws clauses.
	 */
	public DsrServiceException(String message) {
		super(message);
	}

	public DsrServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
