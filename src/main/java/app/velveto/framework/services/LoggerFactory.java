package app.velveto.framework.services;

import app.velveto.framework.diagnostics.Logger;

/**
 * Interface for client class logger hosting service.
 */
public interface LoggerFactory {
	/**
	 * Gets logger instance for the given class.
	 * @param cls Client class type.
	 * @return Logger instance associated to the client class.
	 */
	Logger forClass(Class<?> cls);
}
