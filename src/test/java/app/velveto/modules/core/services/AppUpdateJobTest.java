package app.velveto.modules.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import app.velveto.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 3: after app-ready a minVersion above the app's version forces the update dialog, whose
 * button opens the store; a supported version shows none; the store has no update to offer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {
    private final AppServer server = new AppServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void forcesAnUpdateOnlyAboveTheAppVersion() throws Exception {
        server.start();
        server.setMinVersion(BuildConfig.VERSION_CODE + 1);
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        AppHost host = new AppHost(server.url(), new PrintStream(seen, true));
        host.start();

        assertEquals("Update required", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        host.execute("dialog positive");
        // A forced update can't be passed: the dialog comes back after the store opened.
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("Update required", shadowOf((AlertDialog) forced).getTitle().toString());
        assertTrue(seen.toString().contains("[activity] android.intent.action.VIEW " + BuildConfig.APP_STORE_URL));

        server.setMinVersion(BuildConfig.VERSION_CODE);
        host.call("androidHostingEnvironment", "ready", "r2");
        host.settle(1500);
        assertSame("no new dialog", forced, ShadowDialog.getLatestDialog());

        host.call("androidHostingEnvironment", "isUpdateAvailable", "u1");
        assertNotNull(host.awaitScript("\"available\": false", 10000));
    }
}
