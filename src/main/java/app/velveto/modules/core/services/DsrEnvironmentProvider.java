/*
 * Supplies the server URL from whichever DsrEnvironment is current at call time.
 */
package app.velveto.modules.core.services;

import app.velveto.DsrEnvironment;
import app.velveto.framework.services.EnvironmentProvider;

public class DsrEnvironmentProvider implements EnvironmentProvider {
    @Override
    public String getServerUrl() {
        return DsrEnvironment.current().getServerUrl();
    }
}
