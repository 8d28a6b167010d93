/*
 * Ties the websocket connection to the login session and the reachability manager. On login it
 * builds a new WSContext with a fixed set of message handlers, opens it, and registers itself as a
 * connectivity reporter and ping listener. On logout it closes the context and unregisters. The
 * context calls back through reportConnectivityChanged when its connection state changes and
 * through startPing after a connection loss. A successful ping asks the context to reconnect.
 * release also removes the passport listener and drops the reachability manager permanently.
 */
package app.velveto.net;

import app.velveto.DsrEnvironment;
import app.velveto.framework.DsrException;
import app.velveto.framework.net.NetworkReport;
import app.velveto.framework.net.NetworkStateReporter;
import app.velveto.framework.net.PingResponseListener;
import app.velveto.framework.net.ReachabilityManager;
import app.velveto.framework.net.ReporterType;
import app.velveto.framework.security.Passport;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.net.handlers.AcceptWSMessageHandler;
import app.velveto.net.handlers.AuthWSMessageHandler;
import app.velveto.net.handlers.LoggingWSMessageHandler;
import app.velveto.net.handlers.PlaybackWSMessageHandler;
import app.velveto.net.handlers.SessionWSMessageHandler;
import app.velveto.net.handlers.UserConfirmedWSMessageHandler;
import app.velveto.security.PassportEventListener;
import app.velveto.security.PassportManager;
import app.velveto.util.Notifier;

import java.net.MalformedURLException;
import java.util.Date;

public class WSClient extends DsrServiceBase implements PassportEventListener, NetworkStateReporter, PingResponseListener {

    private final ServiceContainer serviceContainer;
    private final DsrEnvironment environment;
    private final PassportManager passportManager;
    private final Notifier notifier;
    private final ReporterType type = ReporterType.WEB_SOCKET;
    /**
     * Not final because releaseManager clears it. Every use afterwards checks for null and skips
     * the reachability calls.
     */
    private ReachabilityManager reachabilityManager;

    /**
     * Replaced on each open; null before the first login and after close.
     */
    private WSContext context;

    public WSClient(ServiceContainer services){
        super(services);
        serviceContainer = services;
        environment = DsrEnvironment.current();
        passportManager = services.get(PassportManager.class);
        notifier = services.get(Notifier.class);
        reachabilityManager = services.get(ReachabilityManager.class);

        passportManager.addPassportEventListener(this);
    }

    /**
     * Handed to WSContext as its ping callback, which the context runs after each connection loss.
     */
    private synchronized void startPing() {
        if(reachabilityManager == null)
        {
            return;
        }
        reachabilityManager.startPing();
    }


    /**
     * Safe to call repeatedly. Closing the context marks it disconnected and cancels any pending
     * reconnect. Dropping the reference then makes reportConnectivity answer true until the next
     * open.
     */
    public void close() {

        if (context != null) {
            context.close();
        }

        this.context = null;
    }

    @Override
    public void onPassportChanged(Passport passport) {
    }

    @Override
    public void onLogIn(Passport passport) {
        // Registration with the reachability manager continues even when opening fails, so a later
        // successful ping can still trigger a reconnect of a socket that was created.
        if( !tryOpen()){
            log().warning("Unable to initialize WS client.");
        }
        // Null only after releaseManager, when the reachability manager is gone.
        if(reachabilityManager == null)
        {
            return;
        }
        reachabilityManager.addReporter(this);
        reachabilityManager.registerForPing(this);
    }

    @Override
    public void onLogOut() {
        close();
        // The socket is closed before the client is detached from the reachability manager, which
        // is kept for the next login.
        if(reachabilityManager != null)
        {
            reachabilityManager.removeReporter(this);
            reachabilityManager.removePingRegistration(this);
        }
    }

    @Override
    public void onSuccessfulPing(){
        // The context's tryReconnect returns at once while it is connected, so a ping only
        // triggers a connection after a loss.
        if (context != null) {
            context.tryReconnect();
        }
    }

    /**
     * A new handler array is built for each context. WSContext dispatches each message to the
     * first handler in this order that accepts its name. A MalformedURLException raised while
     * building the context is rethrown as DsrException.
     */
    public void open() throws DsrException {
        try {
            WSMessageHandler[] handlers = new WSMessageHandler[] {
                    new AuthWSMessageHandler(),
                    new AcceptWSMessageHandler(getServiceContainer()),
                    new SessionWSMessageHandler(passportManager, notifier),
                    new PlaybackWSMessageHandler(getServiceContainer()),
                    new UserConfirmedWSMessageHandler(getServiceContainer()),
                    new LoggingWSMessageHandler(),
            };

            // The two method references become the context's connection-changed and ping
            // callbacks.
            context = new WSContext(environment.getWebSocketUrl(), serviceContainer, handlers,
                    this::reportConnectivityChanged, this::startPing);

            context.open();
        }
        catch(MalformedURLException exc) {
            throw new DsrException("Unable to open the websocket connection.", exc);
        }
    }

    @Override
    public void release() {
        super.release();

        // Closes the socket but, unlike close(), keeps the field set.
        if (context != null) {
            context.close();
        }

        if (passportManager != null) {
            passportManager.removePassportEventListener(this);
        }
        releaseManager();
    }

    @Override
    public void releaseManager(){
        if(reachabilityManager == null)
        {
            return;
        }
        reachabilityManager.removeReporter(this);
        reachabilityManager.removePingRegistration(this);
        reachabilityManager = null;
    }

    @Override
    public NetworkReport reportConnectivity() {
        // A missing context counts as connected, so before login or after logout the websocket
        // reporter never signals an outage. Otherwise the context's own flag is used.
        return new NetworkReport((context == null) || context.isConnected(),
                type,
                new Date().getTime(),
                "websocket");
    }

    @Override
    public void reportConnectivityChanged() {
        if(reachabilityManager == null)
        {
            log().warning("Report connectivity changed failed because reachabilityManager was null.");
            return;
        }
        reachabilityManager.onNetworkChanged();
    }

    /**
     * close() runs first so any previous context is shut down and its pending reconnect cancelled
     * before a new one replaces it. Any exception, including DsrException from open, is logged and
     * turned into false.
     */
    public boolean tryOpen()
    {
        try
        {
            close();
            open();
            return true;
        }
        catch(Exception exc)
        {
            log().warning(exc);
            return false;
        }

    }
}
