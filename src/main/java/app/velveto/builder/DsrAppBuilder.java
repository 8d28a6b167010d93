/*
 * Wires the application's services into a ServiceContainer. build pairs each framework interface
 * with an app class, lets the framework and media builders add their own registrations, enables
 * the container, starts a set of services in a fixed order, and finally links media playback
 * events to the playback log. All registrations come before enable, and every init or get call
 * comes after it. build is synchronized on the builder instance, so two calls on the same builder
 * cannot interleave.
 */
package app.velveto.builder;

import app.velveto.framework.build.DrsFrameworkBuilder;
import app.velveto.framework.diagnostics.LogManager;
import app.velveto.framework.net.ReachabilityManager;
import app.velveto.framework.security.PassportProvider;
import app.velveto.framework.services.AppBuilderBase;
import app.velveto.framework.services.EnvironmentProvider;
import app.velveto.framework.services.OfflineLibrary;
import app.velveto.framework.services.PreferencesManager;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.services.SubscriptionManager;
import app.velveto.framework.services.UserSettingsManager;
import app.velveto.framework.services.WakeNotifier;
import app.velveto.media.DsrMediaPlayer;
import app.velveto.media.builder.DsrMediaBuilder;
import app.velveto.modules.core.services.DsrEnvironmentProvider;
import app.velveto.modules.core.services.DsrUserSettingsManager;
import app.velveto.modules.core.services.PlaybackLogFactory;
import app.velveto.modules.core.services.SubscriptionManagerImpl;
import app.velveto.modules.core.services.implementations.PlaybackLogFactoryImpl;
import app.velveto.modules.core.services.implementations.PreferencesManagerImpl;
import app.velveto.modules.offline.services.JsonMigrateManager;
import app.velveto.modules.offline.services.OfflineLibraryImpl;
import app.velveto.net.NetworkStatusManager;
import app.velveto.net.WSClient;
import app.velveto.net.reachability.ReachabilityManagerImpl;
import app.velveto.security.PassportManager;
import app.velveto.system.ConfigurationProvider;
import app.velveto.ui.MainActivityWakeNotifier;

/**
 * Builder class for initializing service dependencies
 */
public class DsrAppBuilder extends AppBuilderBase
{

    /**
     * Route media player playback events to the playback log.
     */
    private void subscribeEvents(final ServiceContainer container)
    {
        // Both services are fetched from the container, so this only works once build has
        // registered and enabled it. The listener is the log object the factory returns at this
        // call.
        container.get(DsrMediaPlayer.class).addPlaybackLogEventListener(container.get(PlaybackLogFactory.class).getPlaybackLog());
    }

    /**
     * Build and initialize dependencies according to implementation specific requirements.
     * @param container The service container to register and initialize services in.
     */
    @Override
    public synchronized void build(final ServiceContainer container)
    {
        // Each line binds a type the rest of the code asks for to the concrete class the container
        // should supply for it in this app.
        container.register(WakeNotifier.class, MainActivityWakeNotifier.class);
        container.register(PassportProvider.class, PassportManager.class);
        container.register(ReachabilityManager.class, ReachabilityManagerImpl.class);
        container.register(UserSettingsManager.class, DsrUserSettingsManager.class);
        container.register(EnvironmentProvider.class, DsrEnvironmentProvider.class);
        container.register(PlaybackLogFactory.class, PlaybackLogFactoryImpl.class);
        container.register(SubscriptionManager.class, SubscriptionManagerImpl.class);
        container.register(OfflineLibrary.class, OfflineLibraryImpl.class);
        container.register(PreferencesManager.class, PreferencesManagerImpl.class);

        // The shared framework registrations and then the media registrations follow the
        // app-specific ones.
        DrsFrameworkBuilder.register(container);
        DsrMediaBuilder.register(container);

        // Registration ends here; every init and get call below depends on coming after this step.
        container.enable();

        // instantiate log manager
        container.init(LogManager.class);

        // Stored JSON files are brought up to date before anything reads them; the stored
        // migration version keeps each step to a single run.
        container.get(JsonMigrateManager.class).handleMigrations();

        // The configuration provider, WebSocket client and network status manager start after
        // logging and migrations, in this order.
        container.init(ConfigurationProvider.class);

        container.init(WSClient.class);

        container.init(NetworkStatusManager.class);

        // Runs last, so the media player and the playback log factory can already be obtained from
        // the container.
        subscribeEvents(container);
    }
}
