/*
 * Declares a releasable provider of a media3 Cache with its DataSink and DataSource, plus an
 * operation that cleans the cache.
 */
package app.velveto.media.services;

import androidx.media3.datasource.DataSink;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.cache.Cache;

import app.velveto.framework.services.ReleasableObject;

public interface MediaCacheProvider extends ReleasableObject {
    void cleanCache();

    Cache getMediaCache();

    DataSink getMediaDataSink();

    DataSource getDataSource();
}
