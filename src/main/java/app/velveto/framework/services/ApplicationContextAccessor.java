package app.velveto.framework.services;

import app.velveto.framework.build.DsrApplicationBase;

/**
 * Interface specifying baseline access to the application instance.
 */
public interface ApplicationContextAccessor {
	/**
	 * Gets derived application instance that is based on {@link DsrApplicationBase}.
	 */
	DsrApplicationBase getApp();
}
