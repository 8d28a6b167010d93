/*
 * Acts as a media source factory whose real delegate can be switched at run time. Each call asks
 * the current provider for a factory and falls back to the factory given at construction when the
 * provider returns null. setFactory fixes a single delegate, and setProvider installs any
 * provider; a null provider brings back the shared null provider, so the fallback is used.
 */
package app.velveto.media.player.implementations;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

public class MediaSourceFactoryAdapter implements MediaSource.Factory {
    public interface Provider {
        MediaSource.Factory getMediaSourceFactory();
    }

    /**
     * Shared instance that always yields null, which makes getFactory use the fallback.
     */
    private static class NullProvider implements Provider {
        private static final NullProvider instance = new NullProvider();

        @Override
        public MediaSource.Factory getMediaSourceFactory() {
            return null;
        }
    }

    private static class StaticProvider implements Provider {
        private final MediaSource.Factory factory;

        public StaticProvider(final MediaSource.Factory factory) {
            this.factory = factory;
        }

        @Override
        public MediaSource.Factory getMediaSourceFactory() {
            return this.factory;
        }
    }

    /**
     * Starts with the null provider, so every call uses the fallback until a factory or provider
     * is set.
     */
    private Provider provider = NullProvider.instance;
    private final MediaSource.Factory fallbackFactory;

    public MediaSourceFactoryAdapter(MediaSource.Factory fallbackFactory) {
        this.fallbackFactory = fallbackFactory;
    }

    @Override
    public MediaSource createMediaSource(final MediaItem mediaItem) {
        return this.getFactory().createMediaSource(mediaItem);
    }

    /**
     * Resolved anew on each call, so a change of provider applies to the next media source
     * created. For example, after setFactory(null) the static provider returns null and the
     * fallback is used.
     */
    public MediaSource.Factory getFactory() {
        final MediaSource.Factory factory = this.provider.getMediaSourceFactory();

        if (factory == null) {
            return this.fallbackFactory;
        }

        return factory;
    }

    public void setFactory(final MediaSource.Factory factory) {
        this.provider = new StaticProvider(factory);
    }

    @Override
    public int[] getSupportedTypes() {
        return this.getFactory().getSupportedTypes();
    }

    /**
     * Forwards to the factory that is current at call time and returns that factory's result.
     */
    @Override
    public MediaSource.Factory setDrmSessionManagerProvider(final DrmSessionManagerProvider drmSessionManagerProvider) {
        return this.getFactory().setDrmSessionManagerProvider(drmSessionManagerProvider);
    }

    @Override
    public MediaSource.Factory setLoadErrorHandlingPolicy(final LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        return this.getFactory().setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
    }

    public void setProvider(Provider provider) {
        this.provider = provider == null ? NullProvider.instance : provider;
    }
}
