/*
 * Covers the passport in two ways. First, an AppHost scenario checks the encrypted value in shared
 * preferences and the page's resolve and error scripts. The host's log is captured so the page
 * loads can be counted at the end. Second, two threads use one KeystoreAdapter at once, and each
 * round trip must decrypt to its own text. The scenario's steps run in order: set, confirm and
 * read back, a malformed set, then an expired set that ends in logout.
 */
package app.velveto.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.velveto.framework.build.DsrApplicationBase;
import app.velveto.framework.services.ServiceContainer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.host.AndroidKeyStoreStandIn;
import standin.host.AppHost;
import standin.server.AppServer;

/**
 * Job 4: a passport set by the page is stored encrypted and its profile fetched; it is restored
 * and verified (Ok, Renew); an expired one is cleared; a malformed one is refused; logging out
 * reloads the page. Encryption from two threads at once stays decryptable.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportJobTest {
    private final AppServer server = new AppServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void setRestoreRenewExpireAndLogOut() throws Exception {
        server.start();
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Autoflushing PrintStream over the buffer, so every host log line, including the load
        // markers, is captured.
        AppHost host = new AppHost(server.url(), new PrintStream(seen, true));
        host.start();
        String token = server.register("bob");
        host.call("androidPassportManager", "setPassport", "c1", passportJson(token, server.userId("bob")));
        assertNotNull(host.awaitScript("resolve('c1'", 10000));
        // Reads the raw stored value from the "DsrAppPreferences" file under the "Passport" key.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("DsrAppPreferences", Context.MODE_PRIVATE)
            .getString("Passport", null);
        assertNotNull(stored);
        // Neither the token nor the JSON key userId may appear, so the value is not the passport
        // JSON in plain text.
        assertFalse("stored encrypted", stored.contains(token) || stored.contains("userId"));

        // The server also tells the app over the socket; its renewal is awaited so the two don't race.
        server.verifyUser("bob");
        assertNotNull(host.awaitScript("user-confirmed", 10000));
        host.call("androidPassportManager", "getPassport", "c2");
        String restored = host.awaitScript("resolve('c2'", 10000);
        // The original token is absent, so the active passport returned is the renewed one.
        assertTrue(restored, restored.contains("\"status\": \"active\"") && !restored.contains(token));

        // "{" is not valid JSON and must end in the page's error callback for c3.
        host.call("androidPassportManager", "setPassport", "c3", "{");
        assertNotNull(host.awaitScript("error('c3'", 10000));

        host.call("androidPassportManager", "setPassport", "c4", passportJson(expired(token), server.userId("bob")));
        host.call("androidPassportManager", "getPassport", "c5");
        // Setting an expired passport clears it, so the next read gives a null passport.
        assertTrue(host.awaitScript("resolve('c5'", 10000).contains("\"passport\": null"));
        // Limit -1 keeps trailing empty pieces, so pieces minus one equals the marker count. For
        // example, "a[load]b[load]" splits into three pieces, giving 2: the first load and the
        // reload on logout.
        assertEquals("the page was reloaded on logout", 2, seen.toString().split("\\[load\\]", -1).length - 1);
    }

    @Test
    public void twoThreadsEncryptingAtOnceGetTheirOwnIv() throws Exception {
        // Installed before the adapter is built.
        AndroidKeyStoreStandIn.install();
        ServiceContainer services = new ServiceContainer((DsrApplicationBase) RuntimeEnvironment.getApplication());
        services.enable();
        KeystoreAdapter adapter = new KeystoreAdapter(services);
        // Each task makes 2000 round trips. The thread name and index make every text distinct, so
        // swapped state between threads would break the equality.
        Callable<Void> encryptAndDecrypt = () -> {
            for (int i = 0; i < 2000; i++) {
                String text = Thread.currentThread().getName() + i;
                assertEquals(text, adapter.decryptData(adapter.encrypt(text)));
            }
            return null;
        };
        ExecutorService threads = Executors.newFixedThreadPool(2);
        // invokeAll waits for both tasks. get rethrows either task's assertion failure inside an
        // ExecutionException.
        for (Future<Void> done : threads.invokeAll(List.of(encryptAndDecrypt, encryptAndDecrypt))) {
            done.get();
        }
        threads.shutdown();
    }

    private static String passportJson(String token, String userId) throws Exception {
        return new JSONObject().put("token", token).put("userId", userId).toString();
    }

    /** The token with its claims expired a day ago (the app reads claims without the signature). */
    private static String expired(String token) throws Exception {
        // Assumes a three-part token: header, claims and signature.
        String[] parts = token.split("\\.");
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        long now = System.currentTimeMillis() / 1000;
        // Claims are in epoch seconds: iat is 31 days back and exp is 1 day back (86400 seconds
        // each).
        claims.put("iat", now - 31 * 86400).put("exp", now - 86400);
        // Only the claims are re-encoded, as unpadded base64url. The header and signature are kept
        // unchanged.
        return parts[0] + "." + Base64.getUrlEncoder().withoutPadding()
            .encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "." + parts[2];
    }
}
