/*
 * Drives the app through AppHost against a local AppServer, calls setKeyboardMode once per mode,
 * and after each answer checks the activity window's soft-input adjust bits. The server is started
 * inside the test and shut down after it.
 */
package app.velveto.modules.exposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.WindowManager.LayoutParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 24: setKeyboardMode sets the window's soft-input adjustment and answers once it is applied.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardModeTest {
    private final AppServer server = new AppServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void resizeAndOverlaySetTheSoftInputMode() throws Exception {
        server.start();
        AppHost host = new AppHost(server.url(), System.out);
        host.start();

        host.call("androidDeviceController", "setKeyboardMode", "k1", "KEYBOARD_RESIZE");
        // Waiting for the resolve script of this call id orders the check, so the window
        // attributes are read only after the app has answered, within five seconds.
        assertNotNull(host.awaitScript("resolve('k1'", 5000));
        // Only the adjust bits are compared, so other soft-input flags on the window do not affect
        // the result.
        assertEquals(LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
            host.activity().getWindow().getAttributes().softInputMode & LayoutParams.SOFT_INPUT_MASK_ADJUST);

        host.call("androidDeviceController", "setKeyboardMode", "k2", "KEYBOARD_OVERLAY");
        assertNotNull(host.awaitScript("resolve('k2'", 5000));
        assertEquals(LayoutParams.SOFT_INPUT_ADJUST_NOTHING,
            host.activity().getWindow().getAttributes().softInputMode & LayoutParams.SOFT_INPUT_MASK_ADJUST);
    }
}
