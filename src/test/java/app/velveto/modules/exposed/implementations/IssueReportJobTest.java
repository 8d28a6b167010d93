package app.velveto.modules.exposed.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.velveto.framework.android.services.ServiceContainerProvider;
import app.velveto.framework.diagnostics.LogUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 22: the report carries today's log, with the page's console messages and native crashes
 * written to it, and the device details; the server stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueReportJobTest {
    private final AppServer server = new AppServer();
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void stop() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.shutdown();
    }

    @Test
    public void sendsTheLogWithConsoleMessagesAndCrashes() throws Exception {
        // Android's own handler, which the app passes the crash on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
        server.start();
        AppHost host = new AppHost(server.url(), System.out);
        host.start();
        // A container built and released beside the live one leaves no writer of its own behind.
        Robolectric.buildService(ServiceContainerProvider.class).create().destroy();
        LogUtil.forDefault().message("app says hello");

        host.execute("console page says hello");
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("native boom");
        });
        crashing.start();
        crashing.join();
        host.settle(300);
        host.call("issueReport", "reportIssue", "c1", "Title", "Description");

        assertNotNull(host.awaitScript("\"title\": \"Title\"", 10000));
        assertEquals(1, server.reports().size());
        JSONObject report = server.reports().get(0);
        assertTrue(report.getString("log").contains("page says hello"));
        assertEquals(2, report.getString("log").split("app says hello", -1).length);
        assertTrue(report.getString("log").contains("NATIVE ERR --> java.lang.IllegalStateException: native boom"));
        assertTrue(report.getJSONArray("tags").getString(1).startsWith("OS: "));
    }
}
