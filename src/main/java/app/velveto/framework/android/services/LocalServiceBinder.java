package app.velveto.framework.android.services;

import android.app.Service;
import android.os.Binder;

/**
 * A binder model to be used by an internal service/client pairs.
 *
 * This could be private within a container, however, to make other clients
 * capable to reuse this with proper references, this resides here.
 *
 * A client must use the public methods of Service, but not construct one.
 */
public abstract class LocalServiceBinder extends Binder {

    /**
     * Returns the service that owns this binder, so an in-process client can call it directly.
     */
    public abstract Service getService();

}
