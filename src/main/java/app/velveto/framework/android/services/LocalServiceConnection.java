package app.velveto.framework.android.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.velveto.framework.DsrRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * This a utility class for the client side of a local service 'client/provider pattern'. User of this
 * class must call service's {@link #release()} when it is no longer needed to release the
 * service connection. Otherwise the used resources will not be freed.
 *
 * IMPORTANT >> To avoid memory leaks, user of this class must store and release the connection
 * when it is no longer needed.
 */
public class LocalServiceConnection implements ReleasableServiceConnection {

    /**
     * Null until connected, and null again after onServiceDisconnected; check isPresent() before
     * use.
     */
    private Service instance;
    private final List<Consumer<Service>> listeners = new ArrayList<>();
    private boolean isReleased = false;
    private boolean mustUnbind = false;
    private final Context context;
    private final Class<?> serviceClass;

    public LocalServiceConnection(Context context, Class<?> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    @Override
    public void bind() {
        Intent bindIntent = new Intent(context, this.serviceClass);
        // Set before binding so release() still unbinds if bindService returns false and this
        // method throws.
        this.mustUnbind = true;
        boolean isServiceBound = context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);

        if (!isServiceBound) {

            Log.e(
                    this.getClass().getName(),
                    String.format(
                            "Service %s might not have been registered in manifest.xml.",
                            this.serviceClass.getCanonicalName()
                    )
            );

            throw new DsrRuntimeException(
                    String.format("Failed to bind %s service.", this.serviceClass.getName())
            );
        }
    }

    @Override
    public Service getInstance() {
        return instance;
    }

    public boolean isPresent() {
        return getInstance() != null;
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        // A connection callback that arrives after release() is dropped, so no action runs on a
        // released connection.
        if (this.isReleased) {
            return;
        }

        if (service instanceof LocalServiceBinder) {
            this.instance = ((LocalServiceBinder) service).getService();

            // Pending actions run once, with the new instance, and are then cleared; actions added
            // after this point run at once in whenConnected.
            for (Consumer<Service> consume : this.listeners) {
                consume.accept(instance);
            }

            this.listeners.clear();
        } else {
            // Only binders derived from LocalServiceBinder, that is, services in the same process,
            // are supported.
            throw new IllegalArgumentException("Use LocalServiceBinder.");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // isPresent() reports false from here until the service connects again.
        instance = null;
    }

    @Override
    public synchronized void release() {
        // A second release, or a release before bind(), does nothing.
        if (!this.mustUnbind) {
            return;
        }

        // Marks the connection so any later onServiceConnected call is ignored.
        this.isReleased = true;
        this.mustUnbind = false;
        context.unbindService(this);
    }

    @Override
    public synchronized void whenConnected(Consumer<Service> action) {
        // An instance that is already present is passed to the action at once; otherwise the
        // action waits for the connection callback.
        if (isPresent())
            action.accept(instance);
        else
            this.listeners.add(action);
    }
}
