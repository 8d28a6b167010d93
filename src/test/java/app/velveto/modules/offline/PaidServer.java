package app.velveto.modules.offline;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import standin.server.AppServer;

/**
 * The server stand-in with every user paid, for tests of what the subscription gate lets through.
 * main() serves it for a start-command session ({@code stubs/start -Ddsr.server=URL}) and reads
 * "stop" and "start" lines from standard input.
 */
public class PaidServer extends AppServer {
    @Override
    protected JSONObject subscriptionOf(String userId) {
        try {
            return new JSONObject().put("subscriptionId", "6f1c2a4e-0d3b-4e57-9a8c-1b2d3e4f5a6b")
                .put("subscriptionName", "Monthly").put("subscriptionPayedUntil", "2099-01-01")
                .put("subscriptionGraceUntil", "2099-01-08");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        PaidServer server = new PaidServer();
        server.start();
        System.out.println("[paid] " + server.url());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("stop")) server.shutdown();
            if (line.trim().equals("start")) server.start();
        }
        Thread.currentThread().join();
    }
}
