/*
 * Drives the app through AppHost against a local AppServer and checks the host's printed
 * "[dialog]" lines, captured in a byte stream. The steps run in order within one test. First the
 * page's warning is shown and closed. Then the same wake intent is sent twice and the info dialog
 * it asks for is counted. Finally the test connects to the service container to add and remove a
 * task on DsrNativeActivityIndicator.
 */
package app.velveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.velveto.framework.android.services.ServiceContainerProvider;
import app.velveto.ui.dialog.DsrNativeActivityIndicator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 25: the page's warning, the info dialog a wake intent asks for (once for the same text), and
 * the activity indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final AppServer server = new AppServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void warningWakeInfoAndActivityIndicator() throws Exception {
        server.start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Autoflush is on, so every line the host prints is in the byte stream as soon as it is
        // written.
        AppHost host = new AppHost(server.url(), new PrintStream(output, true));
        host.start();

        host.call("androidDialogController", "warning", "w1", "Careful", "The tempo is locked.");
        // Waits for the script that resolves call id w1, which is the app's reply to the page for
        // this warning.
        assertNotNull(host.awaitScript("resolve('w1'", 5000));
        // The expected line is exactly what the host prints: the dialog's visible texts joined
        // with " | ".
        assertTrue(output.toString().contains("[dialog] Careful |  | The tempo is locked. | Close"));
        // Closes the warning before the next dialogs, since the host prints only the latest
        // showing dialog when it changes.
        host.execute("dialog positive");

        String wake = "intent SOMEACTION {\"dlg.show\":\"dlg.info\",\"dlg.title\":\"Hello\",\"dlg.message\":\"Done.\"}";
        host.execute(wake);
        host.execute(wake);
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of occurrences; one printed dialog gives two parts and the count 1.
        assertEquals(1, output.toString().split("\\[dialog\\] Hello \\| Done\\. \\| OK", -1).length - 1);

        // Polling with settle keeps the main looper and the host's duties running while the
        // connection is pending.
        CompletableFuture<ServiceContainerProvider.Connection> connection = ServiceContainerProvider.connectAsync(host.activity());
        while (!connection.isDone()) host.settle(50);
        DsrNativeActivityIndicator indicator = connection.get().getContainer().get(DsrNativeActivityIndicator.class);
        indicator.addTask();
        host.settle(300);
        assertTrue(output.toString().contains("[dialog] Please wait..."));
        indicator.removeTask();
        host.settle(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
    }
}
