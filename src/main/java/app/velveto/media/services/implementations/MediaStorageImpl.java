/*
 * Persists the signed-in user's now-playing playlist and per-mode playback configuration as JSON
 * files through the file manager, keyed by the user id from the passport provider. Configuration
 * bundles are kept in a per-mode in-memory cache after the first successful read or write, and the
 * parsed competition configuration is cached on top of that. Writing any mode's configuration
 * clears the competition cache so that the next read rebuilds it. A missing user id turns
 * configuration reads into empty bundles and writes into a logged no-op, while playlist loads and
 * saves raise DsrMediaException.
 */
package app.velveto.media.services.implementations;

import android.os.Bundle;

import app.velveto.framework.DsrException;
import app.velveto.framework.MissingUserIdException;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.security.Passport;
import app.velveto.framework.security.PassportProvider;
import app.velveto.framework.services.FileManager;
import app.velveto.framework.util.JsonUtil;
import app.velveto.media.DsrMediaException;
import app.velveto.media.PlaybackMode;
import app.velveto.media.player.competition.CompetitionModeConfiguration;
import app.velveto.media.services.CompetitionModeConfigurationProvider;
import app.velveto.media.services.MediaStorage;
import app.velveto.media.services.PlaybackConfigurationProvider;
import app.velveto.media.storage.SerializablePlaylist;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaStorageImpl implements MediaStorage, PlaybackConfigurationProvider, CompetitionModeConfigurationProvider {
    private static final String FILE_NOW_PLAYING = "nowplaying";
    private final Logger log = LogUtil.forClass(MediaStorageImpl.class);
    /**
     * Holds bundles only after a successful file read or write; an absent file or a missing user
     * id returns a fresh empty bundle that is not stored here, so the next call tries the file
     * again.
     */
    private final Map<PlaybackMode, Bundle> playbackConfigCache = new HashMap<>();
    private final PassportProvider passportProvider;
    private final FileManager fileManager;
    /**
     * Null until the first successful competition read, and reset to null by every
     * setConfiguration call.
     */
    private CompetitionModeConfiguration cachedConfig;

    public MediaStorageImpl(PassportProvider passportProvider, FileManager fileManager) {
        this.passportProvider = passportProvider;
        this.fileManager = fileManager;
    }

    /**
     * Builds "<userId>.<suffix>.json", so user "u1" with suffix "nowplaying" gives
     * "u1.nowplaying.json". A null passport, a null user id or an empty user id all leave the
     * Optional empty and end in MissingUserIdException.
     */
    private String getFileName(String suffix) throws MissingUserIdException {
        return String.format(
                "%s.%s.json",
                Optional.of(passportProvider)
                        .map(PassportProvider::getPassport)
                        .map(Passport::getUserId)
                        .filter(userId -> !userId.isEmpty())
                        .orElseThrow(() -> new MissingUserIdException("UserId is not available in PassportProvider.")),
                suffix);
    }

    /**
     * The competition configuration is read from where the page stores it,
     * "<userId>/competition.config" (OfflineLibraryImpl); other modes from getFileName, e.g.
     * "u1.NORMAL.config.json".
     */
    private String getConfigurationFileName(PlaybackMode playbackMode) throws MissingUserIdException {
        // Computed for every mode, competition included, so a missing user id throws here before
        // the competition branch reads the passport's user id directly.
        String fileName = getFileName(String.format("%s.config", playbackMode));
        return playbackMode != PlaybackMode.COMPETITION ? fileName
                : String.format("%s/competition.config", passportProvider.getPassport().getUserId());
    }

    @Override
    public CompetitionModeConfiguration getCompetitionConfiguration() {
        // Returns the cached object without checking whether the stored configuration changed;
        // only setConfiguration invalidates it.
        if (cachedConfig != null)
            return cachedConfig;

        try {
            // A missing user id does not reach the catch below: getConfiguration returns an empty
            // bundle, and whatever fromBundle builds from it is cached.
            return (cachedConfig = CompetitionModeConfiguration.fromBundle(getConfiguration(PlaybackMode.COMPETITION)));
        } catch (Exception e) {
            log.exception(e);
            // The default is not cached, so a later call reads the file again.
            return CompetitionModeConfiguration.getDefault();
        }
    }

    @Override
    public Bundle getConfiguration(PlaybackMode playbackMode) throws DsrMediaException {
        try {
            if (playbackConfigCache.containsKey(playbackMode))
                return playbackConfigCache.get(playbackMode);

            String fileName = getConfigurationFileName(playbackMode);

            JSONObject json = fileManager.getJSON(fileName);
            // A missing file yields an empty bundle that is not cached.
            if (json == null) return new Bundle();

            Bundle bundle = JsonUtil.jsonToBundle(json, new Bundle());

            playbackConfigCache.put(playbackMode, bundle);
            return bundle;
        } catch (JSONException | DsrException | MissingUserIdException e) {
            // A missing user id is not treated as an error: it is logged and an empty bundle is
            // returned, while JSON and file errors are wrapped and thrown.
            if (!(e instanceof MissingUserIdException))
                throw new DsrMediaException(String.format("Unable to load configuration of %s playback.",
                        playbackMode), e);
            log.warning("User ID is unavailable, playback configuration was not persisted.", e, false);
            return new Bundle();
        }
    }

    @Override
    public SerializablePlaylist loadNowPlaying() throws DsrMediaException {
        try {
            String fileName = getFileName(FILE_NOW_PLAYING);
            JSONObject json = fileManager.getJSON(fileName);
            // Any failure, including a missing user id or a parse error, is wrapped in
            // DsrMediaException by the catch below.
            return SerializablePlaylist.fromJSONObject(json);
        } catch (Exception e) {
            throw new DsrMediaException("Unable to load now playing.", e);
        }
    }

    @Override
    public void saveNowPlaylist(SerializablePlaylist nowPlaying) throws DsrMediaException {
        try {
            String fileName = getFileName(FILE_NOW_PLAYING);
            fileManager.putJSON(fileName, nowPlaying);
        } catch (Exception e) {
            throw new DsrMediaException("Unable to save now playing.", e);
        }
    }

    @Override
    public void setConfiguration(PlaybackMode playbackMode, Bundle bundle) throws DsrMediaException {
        try {
            //
            // Reset cache
            cachedConfig = null;

            if (bundle == null) bundle = new Bundle();

            // Always writes to the "<userId>.<mode>.config.json" name from getFileName, the
            // competition mode included.
            String fileName = getFileName(String.format("%s.config", playbackMode));
            JSONObject json = JsonUtil.bundleToJson(bundle);
            fileManager.putJSON(fileName, json);
            // The cache is updated only after putJSON returns, so a failed write leaves the
            // previous cached bundle in place.
            playbackConfigCache.put(playbackMode, bundle);
        } catch (Exception e) {
            if (!(e instanceof MissingUserIdException))
                throw new DsrMediaException(String.format("Unable to update %s playback configuration.",
                        playbackMode), e);
            // A missing user id skips both the write and the cache update, and the caller gets no
            // exception.
            log.warning("User ID is unavailable, playback configuration was not persisted.");
        }
    }

    @Override
    public SerializablePlaylist tryLoadNowPlaying() {
        try {
            return loadNowPlaying();
        } catch (DsrMediaException e) {
            log.warning("Unable to save playlist.", e);
            // On failure the caller gets a new empty playlist instead of an exception.
            return new SerializablePlaylist();
        }
    }

    @Override
    public boolean trySaveNowPlaylist(SerializablePlaylist nowPlaying) {
        try {
            saveNowPlaylist(nowPlaying);
            return true;
        } catch (DsrMediaException e) {
            log.warning("Unable to save playlist.", e);
            return false;
        }
    }
}
