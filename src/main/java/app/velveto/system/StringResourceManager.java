/*
 * Resolves Android string resources through the main activity captured at construction. If the
 * container had none then, every lookup logs an error and returns null, even after an activity
 * exists.
 */
package app.velveto.system;

import android.content.Context;

import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;

public class StringResourceManager extends DsrServiceBase {

    private final Context context;

    public StringResourceManager(ServiceContainer serviceContainer) {
        super(serviceContainer);
        context = serviceContainer.getMainActivity();
    }

    public String getStringResource(int resourceId) {
        if (context == null) {
            log().error("Context is null!");
            return null;
        }

        return context.getResources().getString(resourceId);
    }
}
