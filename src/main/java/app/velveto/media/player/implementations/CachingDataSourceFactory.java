/*
 * Wraps a base data source factory so that each created source reads through the media cache
 * supplied by the cache provider. Every createDataSource call builds a new CacheDataSource from
 * the shared cache, a fresh upstream source from the base factory, and the provider's cache read
 * source and write sink.
 */
package app.velveto.media.player.implementations;

import androidx.media3.datasource.DataSink;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSource;

import app.velveto.media.services.MediaCacheProvider;

public class CachingDataSourceFactory implements DataSource.Factory {
    private final MediaCacheProvider mediaCacheProvider;
    private final DataSource.Factory dataSourceFactory;
    private final Cache cache;
    private final DataSource.Factory baseFactory;

    public CachingDataSourceFactory(MediaCacheProvider mediaCacheProvider, final DataSource.Factory baseFactory) {
        this.baseFactory = baseFactory;
        this.mediaCacheProvider = mediaCacheProvider;
        this.cache = this.mediaCacheProvider.getMediaCache();
        // The lambda runs on every createDataSource call, so each CacheDataSource gets its own
        // upstream source. No cache flags are set and no event listener is attached.
        this.dataSourceFactory = () -> new CacheDataSource(
                this.cache,
                createBaseDataSource(),
                this.getDataSource(),
                this.getMediaDataSink(),
                0,
                null);
    }

    private DataSource createBaseDataSource() {
        return this.baseFactory.createDataSource();
    }

    private DataSource getDataSource() {
        return this.mediaCacheProvider.getDataSource();
    }

    private DataSink getMediaDataSink() {
        return this.mediaCacheProvider.getMediaDataSink();
    }

    @Override
    public DataSource createDataSource() {
        return this.dataSourceFactory.createDataSource();
    }

    /**
     * Releases the cache shared by every source this factory created.
     */
    public void release() {
        this.cache.release();
    }
}
