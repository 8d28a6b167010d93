package app.velveto.framework.services;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.ui.MainActivityBase;

/**
 * Abstract base of services held by {@link ServiceContainer},
 * implementing {@link ReleasableObject} and {@link InitializableSingleton}.
 */
public abstract class DsrServiceBase implements ReleasableObject, InitializableSingleton {
	private boolean initialized = false;
	/**
	 * getClass() yields the concrete subclass, so log lines carry the service's own name.
	 */
	private final Logger log = LogUtil.forClass(getClass());
	private final ServiceContainer serviceContainer;

	/**
	 * Initialize the service with service container.
	 * This reference will be used to inject the necessary
	 * services.
	 *
	 * <p>Initialization of injected member fields
	 * should be done in method {@link #onInitialize()}.
	 * @param container Service container instance of the application.
	 */
	public DsrServiceBase(ServiceContainer container) {
		serviceContainer = container;
	}

	protected MainActivityBase getMainActivity() {
		// Returns null when no main activity is current or its lookup fails.
		return serviceContainer.tryGetMainActivity();
	}

//#region Accessor methods

	protected ServiceContainer getServiceContainer() {
		return serviceContainer;
	}

	protected Logger log() {
		return log;
	}

//#endregion

//#region Lifecycle Methods for Overloading

	@Override
	public void init() {
		// Makes init idempotent. If onInitialize throws, the flag stays false and a later init
		// runs it again.
		if(initialized) {
			return;
		}

		onInitialize();
		initialized = true;
	}

	protected void onInitialize() {}

	@Override
	public void release() {}

//#endregion
}
