/*
 * Provides an on-disk media cache whose contents are AES-encrypted. Writes go through
 * AesCipherDataSink into a CacheDataSink over a SimpleCache that is created on first use, and
 * reads go back through AesCipherDataSource using the same key. The key is read from encrypted
 * preferences, or generated and stored if missing, then held in a field. cleanCache empties the
 * cache and drops the held key, so the next use reads it from preferences again. release closes
 * the cache so getMediaCache builds a new one.
 */
package app.velveto.media.services.implementations;

import androidx.media3.common.util.Util;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.AesCipherDataSink;
import androidx.media3.datasource.AesCipherDataSource;
import androidx.media3.datasource.DataSink;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSink;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import app.velveto.framework.build.DsrApplicationBase;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.security.KeystoreException;
import app.velveto.framework.services.ApplicationContextAccessor;
import app.velveto.framework.services.PreferencesManager;
import app.velveto.framework.util.FileUtil;
import app.velveto.framework.util.StringUtil;
import app.velveto.media.services.MediaCacheProvider;

import java.io.File;

public class EncryptedMediaCacheProvider implements MediaCacheProvider {

	// region Private const

	private static final int AES_KEY_LENGTH = 16;
	/**
	 * Preference name under which the key is stored encrypted.
	 */
	private static final String KEY_NAME = "SecretKey";
	/**
	 * Used both as the LRU eviction limit and as the fragment size passed to CacheDataSink; 200 *
	 * 1024 * 1024 = 209,715,200 fits in an int.
	 */
	private static final int MAX_VIDEO_CACHE_SIZE_IN_BYTES = 200 * 1024 * 1024; //200MB
	/**
	 * A new scratch buffer of this size is allocated for each sink.
	 */
	private static final int SCRATCH_SIZE = 6 * 1024 * 1024; //6MB
	private static final String cacheDir = "dsr_exo";

	// endregion

	// region Services & Dependencies

	private final Logger log;

	private final DsrApplicationBase context;
	private final PreferencesManager preferencesManager;

	// endregion

	// region Private fields

	private Cache cacheInstance;
	private String secretKey = null;

	// endregion

	// region Constructors

	public EncryptedMediaCacheProvider(ApplicationContextAccessor contextAccessor,
									   PreferencesManager preferencesManager) {

		log = LogUtil.forClass(EncryptedMediaCacheProvider.class);

		this.context = contextAccessor.getApp();
		this.preferencesManager = preferencesManager;
	}

	// endregion

	private File getCacheDirectory() {
		return new File(context.getExternalCacheDir(), cacheDir);
	}

	/**
	 * Lookup order is held field, then encrypted preference, then a newly generated and stored
	 * key. If the keystore fails, a random key is kept only in this field, so it is replaced after
	 * cleanCache.
	 */
	private String getSecretKey() {
		if (this.secretKey != null) {
			return this.secretKey;
		}

		try {
			this.secretKey = preferencesManager.getEncryptedString(KEY_NAME);

			if (this.secretKey == null) {
				setSecretKey();
			}
		} catch (KeystoreException e) {
			log.exception(e);
			this.secretKey = StringUtil.generateRandom(AES_KEY_LENGTH);
		}

		return this.secretKey;
	}

	private void setSecretKey() throws KeystoreException {
		this.secretKey = StringUtil.generateRandom(AES_KEY_LENGTH);
		preferencesManager.setEncryptedString(KEY_NAME, secretKey);
	}

	@Override
	public void cleanCache() {
		// An open cache drops its entries through its own index; its files are not deleted under it.
		if (cacheInstance != null) {
			// An open SimpleCache keeps its own index, so entries are removed through it rather
			// than by deleting files.
			for (String key : cacheInstance.getKeys()) {
				cacheInstance.removeResource(key);
			}
		} else {
			FileUtil.emptyDirectory(getCacheDirectory(),
					file -> log.warning(String.format("Failed to clear cache directory: %s.", file.getPath())));
		}
		// Cleared so the next getSecretKey call reads the preference again.
		secretKey = null;
	}

	@Override
	public DataSource getDataSource() {
		DataSource fileDataSource = new FileDataSource();
		return new AesCipherDataSource(Util.getUtf8Bytes(getSecretKey()), fileDataSource);
	}

	@Override
	public Cache getMediaCache() {
		if (cacheInstance != null) {
			return cacheInstance;
		}

		// Media3 allows only one SimpleCache per folder, so this instance is reused until release
		// clears the field.
		cacheInstance = new SimpleCache(new File(context.getExternalCacheDir(), cacheDir),
				new LeastRecentlyUsedCacheEvictor(MAX_VIDEO_CACHE_SIZE_IN_BYTES),
				new StandaloneDatabaseProvider(context));

		return cacheInstance;
	}

	@Override
	public DataSink getMediaDataSink() {
		DataSink cacheDs = new CacheDataSink(getMediaCache(), MAX_VIDEO_CACHE_SIZE_IN_BYTES);
		byte[] scratchSpace = new byte[SCRATCH_SIZE];

		return new AesCipherDataSink(Util.getUtf8Bytes(getSecretKey()), cacheDs, scratchSpace);
	}

	@Override
	public void release() {
		// Does nothing if the cache was never created or has already been released.
		if (cacheInstance == null) {
			return;
		}

		cacheInstance.release();
		cacheInstance = null;
	}
}
