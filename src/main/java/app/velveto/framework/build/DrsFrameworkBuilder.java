/*
 * Puts the framework's own service types into a service container. The static register method
 * hands the container three pairs, each a service interface with its implementation class: logger
 * factory, random provider and content manager. It keeps no state and creates no services itself;
 * the container receives only the classes.
 */
package app.velveto.framework.build;

import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.LoggerFactory;
import app.velveto.framework.services.RandomProvider;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.services.implementations.ContentManagerImpl;
import app.velveto.framework.services.implementations.DefaultLoggerFactory;
import app.velveto.framework.services.implementations.DefaultRandomProvider;

/**
 * Registers the services provided by this framework project.
 */
public class DrsFrameworkBuilder {

    /**
     * Adds the framework service types into the given service container.
     */
    public static void register(ServiceContainer serviceContainer) {
        serviceContainer.register(LoggerFactory.class, DefaultLoggerFactory.class);
        serviceContainer.register(RandomProvider.class, DefaultRandomProvider.class);
        serviceContainer.register(ContentManager.class, ContentManagerImpl.class);
    }
}
