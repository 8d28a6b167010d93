package app.velveto.framework.services;

/**
 * Interface to be implemented for providing environment-specific
 * data.
 */
public interface EnvironmentProvider {
	/**
	 * Returns server url.
	 *
	 * @return Server url.
	 */
	String getServerUrl();
}
