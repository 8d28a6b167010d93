// Host stand-in: the device and the web page, which are not here; the app runs under Robolectric.
package standin.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

/**
 * Host stand-in, interactive: starts the app under Robolectric against the server stand-in (or
 * the server named by the system property {@code dsr.server}) and reads typed lines from standard
 * input, as the page and the device would act. Run by stubs/start; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSession {
    private static final String EOF = "\u0000eof";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(HostSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[host] failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        String url = System.getProperty("dsr.server");
        AppServer server = null;
        if (url == null || url.isEmpty()) {
            server = new AppServer();
            server.start();
            url = server.url();
            System.out.println("[host] server stand-in at " + url + " (a token: GET " + url + "/login?user=NAME)");
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
                // End of input.
            }
            lines.add(EOF);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();

        AppHost host = new AppHost(url, System.out);
        host.start();
        System.out.println("[host] app started; type commands (see README.md), 'quit' to end");
        while (true) {
            String line = lines.poll();
            if (line == null) {
                host.settle(50);
                continue;
            }
            if (line.equals(EOF) || line.trim().equals("quit")) {
                break;
            }
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                if (line.trim().startsWith("server ")) {
                    serverCommand(server, line.trim().substring(7).trim().split("\\s+"));
                    host.settle(500);
                } else {
                    host.execute(line);
                }
            } catch (Exception e) {
                System.out.println("[host] error: " + e);
            }
        }
        if (server != null) {
            server.shutdown();
        }
    }

    // server login NAME | register NAME | verify NAME | stop | start | minversion N
    //        | ws authentication STATE | ws session STATE | ws verified | ws pause
    private static void serverCommand(AppServer server, String[] p) throws Exception {
        if (server == null) {
            throw new IllegalStateException("no server stand-in in this session");
        }
        switch (p[0]) {
            case "register":
                server.register(p[1]);
                // A registered user's passport comes from a login like any other's.
            case "login":
                System.out.println("[server] passport " + server.passport(p[1]));
                break;
            case "verify": server.verifyUser(p[1]); break;
            case "stop": server.shutdown(); break;
            case "start": server.start(); break;
            case "minversion": server.setMinVersion(Integer.parseInt(p[1])); break;
            case "ws":
                int told = p[1].equals("authentication") ? server.sendAuthentication(p[2])
                    : p[1].equals("session") ? server.sendSession(p[2])
                    : p[1].equals("verified") ? server.sendUserVerified()
                    : server.sendPause();
                System.out.println("[server] sent to " + told + " connection(s)");
                break;
            default: throw new IllegalArgumentException("unknown server command " + p[0]);
        }
    }
}
