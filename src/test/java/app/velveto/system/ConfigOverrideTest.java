package app.velveto.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.velveto.DsrEnvironment;
import app.velveto.framework.build.DsrApplicationBase;
import app.velveto.framework.services.ServiceContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 28: with no companion app installed the configuration provider loads nothing, fails on
 * nothing, and the server in use stays.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigOverrideTest {
    @Test
    public void withoutACompanionTheDefaultsStay() {
        String serverUrl = DsrEnvironment.current().getServerUrl();
        ServiceContainer services = new ServiceContainer((DsrApplicationBase) RuntimeEnvironment.getApplication());
        services.enable();
        ConfigurationProvider provider = new ConfigurationProvider(services);

        provider.init();
        provider.verifyConfiguration(RuntimeEnvironment.getApplication());

        assertFalse(provider.isConfigAvailable());
        assertEquals(serverUrl, DsrEnvironment.current().getServerUrl());
    }
}
