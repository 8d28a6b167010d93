package app.velveto.framework.android.services;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.velveto.framework.DsrRuntimeException;
import app.velveto.framework.build.DsrApplicationBase;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.services.AppBuilder;
import app.velveto.framework.services.AppBuilderBase;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.services.implementations.ContextAccessorImpl;

import java.util.concurrent.CompletableFuture;

/**
 * This service manages the lifecycle of the service container and provides a means to access the
 * object model it holds so that broadcast receivers can access the object model
 * during their onReceive() events.
 *
 * This service does not define the entire object model. Instead, the application class is
 * annotated with {@link AppBuilder}, whose builder registers the actual services into the
 * container.
 */
public class ServiceContainerProvider extends Service {

    /**
     * Assigned in onCreate and released then cleared in onDestroy.
     */
    private ServiceContainer serviceContainer;

    // Binder given to clients
    private final LocalBinder binder = new LocalBinder();
    private final Logger log = LogUtil.forClass(ServiceContainerProvider.class);

    /**
     * Returned from onBind; in-process clients cast it back to reach this service.
     */
    private class LocalBinder extends LocalServiceBinder {
        @Override
        public ServiceContainerProvider getService() {
            return ServiceContainerProvider.this;
        }
    }

    public static class Connection extends LocalServiceConnection {

        public Connection(Context context) {
            super(context, ServiceContainerProvider.class);
        }

        public ServiceContainer getContainer() {
            // Throws until onServiceConnected has run; connectAsync gives a future that completes
            // once it has.
            if (!super.isPresent()) {
                throw new DsrRuntimeException("Service instances not present yet.");
            }

            return ((ServiceContainerProvider)super.getInstance()).getServiceContainer();
        }
    }

    public static CompletableFuture<Connection> connectAsync(Context context) {

        // The action is registered before bind() so it cannot miss the connection callback. If
        // binding fails, bind() throws here and no future is returned.
        CompletableFuture<Connection> future = new CompletableFuture<>();
        Connection connection = new Connection(context);
        connection.whenConnected((service) -> {
            future.complete(connection);
        });

        connection.bind();
        return future;
    }

    /**
     * Forms an intent to access this Android service.
     */
    public static Intent getPeekServiceIntent(Context context) {
        return new Intent(context, ServiceContainerProvider.class);
    }

    /**
     * Used in BroadcastReceivers to access the service container. Returns null if the service
     * is not running.
     */
    public static ServiceContainer peekServiceContainer(BroadcastReceiver receiver, Context context) {
        // peekService never starts the service; it returns a binder only if the service is already
        // bound by another client.
        IBinder binder = receiver.peekService(context, getPeekServiceIntent(context));

        if (binder == null) {
            return null;
        }

        // The cast holds because onBind always returns a LocalBinder.
        return ((LocalBinder)binder).getService().getServiceContainer();
    }

    public static void tryRelease(Connection connection) {
        // Skips null connections and connections with no instance yet; release() is called only
        // once an instance is present.
        if (connection == null || !connection.isPresent()) {
            return;
        }

        connection.release();
    }

    public ServiceContainer getServiceContainer() {
        return serviceContainer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            Application application = getApplication();
            // The Application class must carry @AppBuilder; without it the annotation is null and
            // initialisation fails here.
            AppBuilder appBuilderAnnotation = application.getClass().getAnnotation(AppBuilder.class);
            // The builder class needs an accessible no-argument constructor.
            AppBuilderBase appBuilder = appBuilderAnnotation.builder().newInstance();
            // The cast requires the Application to extend DsrApplicationBase.
            serviceContainer = new ServiceContainer((DsrApplicationBase) application);

            // Register the context accessor so that other services can use it.
            serviceContainer.add(new ContextAccessorImpl(this));

            // Trigger application logic.
            appBuilder.build(serviceContainer);

        } catch (Exception e) {
            log.exception("Failed to initialize the service container.", e);
            // Any failure is rethrown, so the service does not start with a partly built
            // container.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Null when onCreate failed before the container was assigned.
            if (this.serviceContainer != null) {
                this.serviceContainer.release();
                this.serviceContainer = null;
            }

        } catch(Exception e) {
            // Release failures are logged and sent to Crashlytics; super.onDestroy() always runs
            // in the finally block.
            log.exception(e, true);
        } finally {
            super.onDestroy();
        }
    }
}
