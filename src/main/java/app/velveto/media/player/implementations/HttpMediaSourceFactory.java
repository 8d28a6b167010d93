/*
 * Turns media items into media sources that load over HTTP through OkHttp, go through the media
 * cache, and carry an auth token when one is available. The chain runs from an OkHttp client with
 * an authenticating interceptor, to an OkHttp data source factory, to the caching factory, and
 * finally to a DefaultMediaSourceFactory that creates the sources. release frees the cache held by
 * the caching factory.
 */
package app.velveto.media.player.implementations;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import app.velveto.framework.security.Passport;
import app.velveto.framework.security.PassportProvider;
import app.velveto.media.services.MediaCacheProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpMediaSourceFactory implements MediaSource.Factory {
    private static final String AUTH_HEADER_TOKEN = "auth-token";
    private final PassportProvider passportProvider;
    private final CachingDataSourceFactory dataSourceFactory;
    private final DefaultMediaSourceFactory baseMediaSourceFactory;

    /**
     * Reads the passport on each request, so a token obtained or changed after construction is
     * used by the next request.
     */
    private static class AuthenticatingInterceptor implements Interceptor {
        private final PassportProvider passportProvider;

        public AuthenticatingInterceptor(final PassportProvider passportProvider) {
            this.passportProvider = passportProvider;
        }

        @Override
        public Response intercept(final Chain chain) throws IOException {
            final Passport passport = this.passportProvider.getPassport();

            // With no passport the request is sent unchanged; otherwise a copy carrying the
            // "auth-token" header with the passport's token is sent.
            if (passport == null) {
                return chain.proceed(chain.request());
            } else {
                Request request = passport == null ? chain.request() : chain.request().newBuilder()
                        .addHeader(AUTH_HEADER_TOKEN, passport.getToken())
                        .build();

                return chain.proceed(request);
            }
        }
    }

    public HttpMediaSourceFactory(final PassportProvider passportProvider, final MediaCacheProvider mediaCacheProvider) {
        this.passportProvider = passportProvider;

        // The client must be built after passportProvider is assigned, because the interceptor
        // captures the provider.
        final OkHttpClient client = this.createHttpClient();
        final OkHttpDataSource.Factory baseDataSourceFactory = new OkHttpDataSource.Factory(client);

        this.dataSourceFactory = new CachingDataSourceFactory(mediaCacheProvider, baseDataSourceFactory);
        this.baseMediaSourceFactory = new DefaultMediaSourceFactory(this.dataSourceFactory);
    }

    private OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new AuthenticatingInterceptor(this.passportProvider))
                .build();
    }

    /**
     * Releases the cache shared by every source this factory created.
     */
    public void release() {
        this.dataSourceFactory.release();
    }

    /**
     * Delegates to the default factory, whose sources read through the caching and authenticating
     * data source chain.
     */
    @Override
    public MediaSource createMediaSource(final MediaItem mediaItem) {
        return this.baseMediaSourceFactory.createMediaSource(mediaItem);
    }

    @Override
    public int[] getSupportedTypes() {
        return this.baseMediaSourceFactory.getSupportedTypes();
    }

    @Override
    public MediaSource.Factory setDrmSessionManagerProvider(final DrmSessionManagerProvider drmSessionManagerProvider) {
        return this.baseMediaSourceFactory;
    }

    @Override
    public MediaSource.Factory setLoadErrorHandlingPolicy(final LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        return this.baseMediaSourceFactory;
    }
}
