/*
 * Hands out one DsrDbHelper per provider, built on the first getDb call from the app context and a
 * builder over the same service container, then reused.
 */
package app.velveto.modules.orm;

import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;

public class DsrDbProvider extends DsrServiceBase {
    private DsrDbHelper dbHelper;

    public DsrDbProvider(ServiceContainer serviceContainer) {
        super(serviceContainer);
    }

    public DsrDbHelper getDb() {
        if (this.dbHelper == null) {
            this.dbHelper = new DsrDbHelper(getServiceContainer().getApp(), new DsrDbBuilder(getServiceContainer()));
        }

        return this.dbHelper;
    }
}
