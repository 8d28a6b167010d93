/*
 * Wires the media module into a ServiceContainer. The single static register call first names
 * seven framework services through require, then maps each media service interface to the
 * implementation class the container should supply for it. The player, storage, caching, tempo,
 * playback-mode, now-playing, remote-control and media-session services all reach the container
 * through this one method, so replacing an implementation means changing its register line here.
 */
package app.velveto.media.builder;

import app.velveto.framework.security.PassportProvider;
import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.EnvironmentProvider;
import app.velveto.framework.services.LoggerFactory;
import app.velveto.framework.services.PreferencesManager;
import app.velveto.framework.services.RandomProvider;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.services.UserSettingsManager;
import app.velveto.media.DsrMediaPlayer;
import app.velveto.media.player.MediaItemFactory;
import app.velveto.media.player.defaults.DefaultMediaItemFactory;
import app.velveto.media.player.implementations.RemotePlayerControllerImpl;
import app.velveto.media.player.implementations.StaticPlayerAdapter;
import app.velveto.media.services.MediaCacheProvider;
import app.velveto.media.services.MediaSessionEventDispatcher;
import app.velveto.media.services.MediaStorage;
import app.velveto.media.services.NowPlayingAccessor;
import app.velveto.media.services.PlaybackConfigurationProvider;
import app.velveto.media.services.PlaybackModeController;
import app.velveto.media.services.PlayerProxyAdapter;
import app.velveto.media.services.RemotePlayerController;
import app.velveto.media.services.TempoControl;
import app.velveto.media.services.implementations.DsrMediaPlayerImpl;
import app.velveto.media.services.implementations.EncryptedMediaCacheProvider;
import app.velveto.media.services.implementations.MediaSessionEventDispatcherImpl;
import app.velveto.media.services.implementations.MediaStorageImpl;
import app.velveto.media.services.implementations.NowPlayingAccessorImpl;
import app.velveto.media.services.implementations.PlaybackModeControllerImpl;
import app.velveto.media.services.implementations.TempoControlImpl;

public class DsrMediaBuilder {

  /**
   * Synchronized on the DsrMediaBuilder class, so two threads calling register at the same time
   * run their require and register sequences one after the other instead of interleaved.
   */
  public synchronized static void register(ServiceContainer services) {

    // Requirements:

    services.require(LoggerFactory.class);
    services.require(RandomProvider.class);
    services.require(PassportProvider.class);
    services.require(UserSettingsManager.class);
    services.require(ContentManager.class);
    services.require(EnvironmentProvider.class);
    services.require(PreferencesManager.class);

    // All require calls finish before the first register call. Each register call passes only
    // class literals, so when and how an object is built is left to the container.
    services.register(MediaItemFactory.class, DefaultMediaItemFactory.class);
    services.register(TempoControl.class, TempoControlImpl.class);
    services.register(MediaStorage.class, MediaStorageImpl.class);
    // MediaStorageImpl is registered under both MediaStorage and PlaybackConfigurationProvider, so
    // both interfaces resolve to the same implementation class; whether they share one instance is
    // up to the container.
    services.register(PlaybackConfigurationProvider.class, MediaStorageImpl.class);
    services.register(NowPlayingAccessor.class, NowPlayingAccessorImpl.class);

    services.register(DsrMediaPlayer.class, DsrMediaPlayerImpl.class);

    services.register(MediaCacheProvider.class, EncryptedMediaCacheProvider.class);
    services.register(PlaybackModeController.class, PlaybackModeControllerImpl.class);
    services.register(PlayerProxyAdapter.class, StaticPlayerAdapter.class);

    services.register(RemotePlayerController.class, RemotePlayerControllerImpl.class);
    services.register(MediaSessionEventDispatcher.class, MediaSessionEventDispatcherImpl.class);

  }
}
