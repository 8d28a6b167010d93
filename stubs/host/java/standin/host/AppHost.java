// Host stand-in: the device and the web page, which are not here; the app runs under Robolectric.
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import app.velveto.DsrEnvironment;
import app.velveto.R;
import app.velveto.framework.android.services.ServiceContainerProvider;
import app.velveto.media.player.defaults.DefaultMediaSessionService;
import app.velveto.ui.MainActivity;

import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Host stand-in: does what Android and the web page would do for the app, under Robolectric.
 * It installs the device parts Robolectric lacks, routes the app's service bindings to the app's
 * own services, starts MainActivity, calls the JavaScript bridges as the page would, answers the
 * scripts the app evaluates as ui.html would, and prints what the app shows.
 * It holds no job logic of its own.
 */
public class AppHost {
    private static AppHost current;

    private final String baseUrl;
    private final PrintStream out;
    private final List<String> scripts = new CopyOnWriteArrayList<>();
    private final Map<ComponentName, IBinder> binders = new HashMap<>();
    private final ExecutorService bridgeThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "JavaBridge"));
    private ActivityController<MainActivity> activity;
    private ServiceController<DefaultMediaSessionService> mediaService;
    private Dialog lastDialog;
    private int pageCalls;
    private int startIds;

    public AppHost(String baseUrl, PrintStream out) {
        this.baseUrl = baseUrl;
        this.out = out;
    }

    public static AppHost current() {
        return current;
    }

    /** Starts the app against the server at the base URL and lets it settle. */
    public MainActivity start() throws Exception {
        current = this;
        AndroidKeyStoreStandIn.install();
        DsrEnvironment.current().setOverrideBaseUrl(baseUrl);
        Application app = RuntimeEnvironment.getApplication();
        installProviders(app);
        // The container's binder is routed before the service builds the container, which binds it too.
        ServiceController<ServiceContainerProvider> provider = Robolectric.buildService(ServiceContainerProvider.class);
        Intent containerIntent = new Intent(app, ServiceContainerProvider.class);
        route(containerIntent, provider.get().onBind(containerIntent));
        provider.create();
        tellNetwork(true);
        mediaService = Robolectric.buildService(DefaultMediaSessionService.class).create();
        // media3's MediaController binds with the session interface action.
        Intent sessionIntent = new Intent(MediaSessionService.SERVICE_INTERFACE)
            .setClassName(app.getPackageName(), DefaultMediaSessionService.class.getName());
        route(sessionIntent, mediaService.get().onBind(sessionIntent));
        activity = Robolectric.buildActivity(MainActivity.class);
        activity.setup();
        settle(1500);
        return activity.get();
    }

    // Binding the intent's service gives this binder.
    private void route(Intent intent, IBinder binder) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
            intent.getComponent(), binder);
        binders.put(intent.getComponent(), binder);
    }

    /** The binder of the intent's service if the host routes its bindings (what peekService gives), or null. */
    IBinder boundBinder(Intent intent) {
        return intent.getComponent() == null ? null : binders.get(intent.getComponent());
    }

    // Android creates the manifest's content providers as the app starts (androidx.startup's
    // InitializationProvider starts WorkManager); Robolectric's test runner leaves them out.
    @SuppressWarnings("unchecked")
    private static void installProviders(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    // Android tells the default-network callbacks that the device's network is up (also as each
    // registers; Robolectric does not, so the host does once the container has registered its
    // callbacks) or lost.
    private static void tellNetwork(boolean available) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (available) callback.onAvailable(connectivity.getActiveNetwork());
            else callback.onLost(connectivity.getActiveNetwork());
        }
    }

    public MainActivity activity() {
        return activity.get();
    }

    public DefaultMediaSessionService mediaService() {
        return mediaService.get();
    }

    /** Every script the app evaluated so far. */
    public List<String> scripts() {
        return scripts;
    }

    /** Runs the main looper (with the clock) and the host's duties for about the given time. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            duties();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Waits until a script containing the text was evaluated, and returns it (null on time-out). */
    public String awaitScript(String text, long millis) {
        return awaitScript(text, 0, millis);
    }

    /** The same, among the scripts from the given index (a count of {@link #scripts()}) on. */
    public String awaitScript(String text, int from, long millis) {
        long end = System.currentTimeMillis() + millis;
        int seen = from;
        while (true) {
            for (; seen < scripts.size(); seen++) {
                if (scripts.get(seen).contains(text)) {
                    return scripts.get(seen);
                }
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            settle(50);
        }
    }

    /** Calls a bridge method as the page does, on the bridge thread, and lets the app settle. */
    public Object call(String bridge, String method, Object... args) throws Exception {
        Object target = shadowOf(webView()).getJavascriptInterface(bridge);
        if (target == null) {
            throw new IllegalArgumentException("No bridge named " + bridge);
        }
        Method found = null;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                && m.isAnnotationPresent(JavascriptInterface.class)) {
                found = m;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("No method " + bridge + "." + method + " taking " + args.length + " argument(s)");
        }
        Object[] converted = new Object[args.length];
        Class<?>[] types = found.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            converted[i] = convert(args[i], types[i]);
        }
        final Method invoked = found;
        Future<Object> result = bridgeThread.submit(() -> invoked.invoke(target, converted));
        long end = System.currentTimeMillis() + 30000;
        while (!result.isDone() && System.currentTimeMillis() < end) {
            settle(20);
        }
        settle(300);
        try {
            return result.get(0, TimeUnit.MILLISECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            Throwable cause = e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
            throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
        }
    }

    /** Runs one typed line: {@code bridge.method [json args]}, back, intent, open, fetch, console, dialog, notifications, files, network, wait. */
    public void execute(String line) throws Exception {
        String[] parts = line.trim().split("\\s+", 2);
        String command = parts[0];
        String rest = parts.length > 1 ? parts[1].trim() : "";
        switch (command) {
            case "wait":
                settle((long) (Double.parseDouble(rest) * 1000));
                return;
            case "back":
                activity.get().onBackPressed();
                settle(300);
                return;
            case "intent": {
                String[] p = rest.split("\\s+", 2);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(p[0]);
                if (p.length > 1) {
                    JSONObject extras = new JSONObject(p[1]);
                    for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        intent.putExtra(key, extras.getString(key));
                    }
                }
                activity.newIntent(intent);
                settle(500);
                return;
            }
            case "open": {
                boolean handled = client().shouldOverrideUrlLoading(webView(), request(rest));
                out.println("[page] link " + rest + (handled ? " handled by the app" : " loaded in the WebView"));
                settle(500);
                return;
            }
            case "fetch":
                fetch(rest);
                settle(300);
                return;
            case "console":
                shadowOf(webView()).getWebChromeClient().onConsoleMessage(
                    new ConsoleMessage(rest, "ui.html", 1, ConsoleMessage.MessageLevel.LOG));
                return;
            case "dialog":
                clickDialog(rest);
                settle(500);
                return;
            case "notifications":
                printNotifications();
                return;
            case "files":
                printFiles(rest);
                return;
            case "file":
                Path file = Paths.get(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, rest);
                out.println("[file] " + rest + (Files.isRegularFile(file)
                    ? ": " + new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : " does not exist"));
                return;
            case "player":
                printPlayer();
                return;
            case "network":
                // The device's network goes down ("off") or comes back ("on").
                tellNetwork(!"off".equals(rest));
                settle(500);
                return;
            default:
                int dot = command.indexOf('.');
                if (dot < 0) {
                    throw new IllegalArgumentException("Unknown command: " + command);
                }
                JSONArray json = rest.isEmpty() ? new JSONArray() : new JSONArray(rest);
                Object[] args = new Object[json.length()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = json.get(i);
                }
                Object value = call(command.substring(0, dot), command.substring(dot + 1), args);
                if (value != null) {
                    out.println("[bridge] returned " + value);
                }
        }
    }

    // Called by HostWebViewShadow: the page's side of evaluateJavascript.
    void onEvaluate(String script, ValueCallback<String> callback) {
        // Unlike a WebView, the script is only recorded and printed, never run. A callback gets
        // its value from pageAnswer, posted to the main looper.
        scripts.add(script);
        out.println("[js] " + script);
        if (callback != null) {
            String answer = pageAnswer(script);
            new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(answer));
        }
    }

    // Called by HostWebViewShadow: the WebView loads the URL and the page runs its load handler.
    void onLoad(String url) {
        out.println("[load] " + url);
        // Unlike a WebView, no onPageStarted is sent. onPageFinished follows even when the request
        // was left to the network, since nothing outside the app's interception is ever loaded.
        new Handler(Looper.getMainLooper()).post(() -> {
            WebResourceResponse response = fetch(url);
            client().onPageFinished(webView(), url);
            if (response != null && status(response) == 200 && url.endsWith("/.assets/ui.html")) {
                // ui.html's load handler: androidHostingEnvironment.ready(callId).
                String callId = "p" + (++pageCalls);
                bridgeThread.submit(() -> {
                    Object target = shadowOf(webView()).getJavascriptInterface("androidHostingEnvironment");
                    target.getClass().getMethod("ready", String.class).invoke(target, callId);
                    return null;
                });
            }
        });
    }

    // What ui.html's functions return: eventCallback answers true for "back" only.
    private static String pageAnswer(String script) {
        String prefix = "deviceEventDispatcher.eventCallback(";
        int start = script.indexOf(prefix);
        if (start < 0) {
            return "null";
        }
        try {
            JSONObject event = new JSONObject(script.substring(start + prefix.length(), script.lastIndexOf(')')));
            return "back".equals(event.optString("EventType")) ? "true" : "false";
        } catch (Exception e) {
            return "false";
        }
    }

    private WebResourceResponse fetch(String url) {
        WebResourceResponse response = client().shouldInterceptRequest(webView(), request(url));
        if (response == null) {
            out.println("[page] request " + url + " -> left to the network");
            return null;
        }
        int length = -1;
        try (InputStream data = response.getData()) {
            length = data == null ? 0 : data.readAllBytes().length;
        } catch (Exception e) {
            out.println("[page] request " + url + " -> unreadable: " + e);
        }
        out.println("[page] request " + url + " -> " + status(response) + " " + response.getMimeType()
            + " (" + length + " bytes)");
        return response;
    }

    // A response made without a status is served by the WebView as 200.
    private static int status(WebResourceResponse response) {
        return response.getStatusCode() == 0 ? 200 : response.getStatusCode();
    }

    private WebView webView() {
        return activity.get().findViewById(R.id.ctlUiView);
    }

    private WebViewClient client() {
        return shadowOf(webView()).getWebViewClient();
    }

    private static WebResourceRequest request(String url) {
        Uri uri = Uri.parse(url);
        // Unlike the WebView's own requests, every request here is a main-frame GET with a user
        // gesture, no redirect and no headers, whatever the URL.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        }
        return value;
    }

    // Started activities and services, and shown dialogs, after each step.
    private void duties() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Started activities are only printed, never launched as Android would.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            out.println("[activity] " + started.getAction() + " " + started.getDataString());
        }
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = started.getComponent();
            // Only a started DefaultMediaSessionService receives onStartCommand, with start ids
            // rising from 1. Other started services are taken from the queue and dropped without
            // being run.
            if (component != null && component.getClassName().equals(DefaultMediaSessionService.class.getName())) {
                mediaService.withIntent(started).startCommand(0, ++startIds);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            if (dialog instanceof AlertDialog) {
                CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
                CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
                if (title != null && !texts.contains(title.toString())) texts.add(0, title.toString());
                if (message != null && !texts.contains(message.toString())) texts.add(1, message.toString());
            }
            out.println("[dialog] " + String.join(" | ", texts));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private void clickDialog(String which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            out.println("[dialog] none showing");
            return;
        }
        int button = "negative".equals(which) ? AlertDialog.BUTTON_NEGATIVE
            : "neutral".equals(which) ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE;
        ((AlertDialog) dialog).getButton(button).performClick();
    }

    // The files under the app's data folder (or a folder in it), with their sizes.
    private void printFiles(String folder) throws Exception {
        Path root = Paths.get(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
        Path start = root.resolve(folder);
        if (!Files.exists(start)) {
            out.println("[files] " + folder + " does not exist");
            return;
        }
        try (Stream<Path> paths = Files.walk(start)) {
            for (Path path : (Iterable<Path>) paths.sorted()::iterator) {
                if (Files.isRegularFile(path)) {
                    out.println("[files] " + root.relativize(path) + " (" + Files.size(path) + " bytes)");
                }
            }
        }
    }

    // The player of each media session, as the app's controllers see it.
    private void printPlayer() {
        for (MediaSession session : mediaService.get().getSessions()) {
            Player p = session.getPlayer();
            List<String> items = new ArrayList<>();
            for (int i = 0; i < p.getMediaItemCount(); i++) {
                items.add(p.getMediaItemAt(i).mediaId);
            }
            out.println("[player] items " + items + " index " + p.getCurrentMediaItemIndex() + " state "
                + p.getPlaybackState() + " playing " + p.isPlaying() + " position " + p.getCurrentPosition() + "/"
                + p.getDuration() + " ms speed " + p.getPlaybackParameters().speed + " volume " + p.getVolume()
                + " repeat " + p.getRepeatMode());
        }
    }

    private void printNotifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        if (all.isEmpty()) {
            out.println("[notification] none");
        }
        for (Notification n : all) {
            List<String> actions = new ArrayList<>();
            if (n.actions != null) {
                for (Notification.Action a : n.actions) {
                    actions.add(String.valueOf(a.title));
                }
            }
            out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " small icon " + n.getSmallIcon().getResId()
                + " actions " + actions);
        }
    }
}
