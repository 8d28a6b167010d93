/*
 * Supplies loggers through the LoggerFactory interface by handing each requested class straight to
 * LogUtil.forClass.
 */
package app.velveto.framework.services.implementations;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.services.LoggerFactory;

public class DefaultLoggerFactory implements LoggerFactory {

    @Override
    public Logger forClass(Class<?> clazz) {
        return LogUtil.forClass(clazz);
    }
}
