package app.velveto.framework.android.services;

import android.app.Service;
import android.content.ServiceConnection;

import java.util.function.Consumer;

public interface ReleasableServiceConnection extends ServiceConnection {


    /**
     * Starts binding to the service. The connection is established asynchronously.
     */
    void bind();

    /**
     * Null until the service has connected.
     */
    Service getInstance();

    /**
     * Initiates unbinding for the connection held by this object.
     */
    void release();

    /**
     * Registers an action that receives the service once the connection is established.
     */
    void whenConnected(Consumer<Service> action);
}
