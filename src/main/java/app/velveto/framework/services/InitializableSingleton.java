package app.velveto.framework.services;

/**
 * Represents initializable functionality that is to be kept only to a singular
 * instance in the service container and shouldn't be instantiated for other services.
 */
public interface InitializableSingleton {
	/** Service initialization method. */
	void init();
}
