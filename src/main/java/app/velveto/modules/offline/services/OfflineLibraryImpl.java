/*
 * Keeps a per-user offline library. Marking tracks records them in the offline database, wakes a
 * background download worker, and reports the change through a device event and registered
 * listeners; unmarking removes the rows, may delete the file and broadcasts a progress reset.
 * Per-user metadata, cover images and the competition-mode config are stored through the content
 * manager, and each metadata download goes to the first writer that accepts its category. The
 * constructor subscribes to login, passport and reachability events, so unfinished downloads are
 * reset to pending and the worker is woken again when a user signs in or the network returns.
 */
package app.velveto.modules.offline.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.velveto.R;
import app.velveto.framework.DsrException;
import app.velveto.framework.DsrRuntimeException;
import app.velveto.framework.entities.OfflineTrack;
import app.velveto.framework.exposable.DeviceEventDispatcherBridge;
import app.velveto.framework.exposable.DeviceEventListener;
import app.velveto.framework.model.OfflineTrackState;
import app.velveto.framework.model.TrackId;
import app.velveto.framework.net.ReachabilityManager;
import app.velveto.framework.net.ReachableListener;
import app.velveto.framework.security.Passport;
import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.FileManager;
import app.velveto.framework.services.OfflineLibrary;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.services.TrackOfflineStateChangedListener;
import app.velveto.framework.util.JsonUtil;
import app.velveto.media.player.competition.CompetitionModeConfiguration;
import app.velveto.modules.core.services.SubscriptionManagerImpl;
import app.velveto.modules.offline.io.DefaultTrackWriterFactory;
import app.velveto.modules.offline.io.TrackWriterFactory;
import app.velveto.modules.offline.metadata.AlbumMetadataWriter;
import app.velveto.modules.offline.metadata.BrowseMetadataWriter;
import app.velveto.modules.offline.metadata.HighlightMetadataWriter;
import app.velveto.modules.offline.metadata.HighlightsMetadataWriter;
import app.velveto.modules.offline.metadata.MetadataWriter;
import app.velveto.modules.offline.metadata.MyLibraryMetadataWriter;
import app.velveto.modules.offline.metadata.PlaylistMetadataWriter;
import app.velveto.modules.offline.metadata.ProfileMetadataWriter;
import app.velveto.modules.offline.metadata.TrackMetadataWriter;
import app.velveto.modules.offline.metadata.UserSettingsMetadataWriter;
import app.velveto.modules.offline.work.DownloadWorkManager;
import app.velveto.modules.offline.work.DownloadWorkerNotificationReceiver;
import app.velveto.modules.orm.DsrDbProvider;
import app.velveto.modules.orm.OfflineLibraryDatabase;
import app.velveto.net.reachability.ReachabilityManagerImpl;
import app.velveto.proxy.DsrProxy;
import app.velveto.security.PassportEventListener;
import app.velveto.security.PassportManager;
import app.velveto.system.DeviceEventName;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineLibraryImpl extends DsrServiceBase implements OfflineLibrary,
                                                                 ReachableListener {
  public static final String MEDIA_KEY_ALIAS = "dsr-media-key";

  /**
   * Accepts only URIs with exactly five path segments and passes the third, fourth and fifth, in
   * order, to ImageLinkParts; any other shape gives null, which downloadCovers treats as a URL to
   * skip. Example: path "/a/b/300/album/42" has segments [a, b, 300, album, 42], so "300", "album"
   * and "42" are passed.
   */
  public static ImageLinkParts getImageLinkParts(@NonNull Uri imageUri) {
    List<String> pathSegments = imageUri.getPathSegments();
    if (pathSegments.size() != 5) { return null; }

    return new ImageLinkParts(pathSegments.get(2), pathSegments.get(3),
                              pathSegments.get(4));
  }

  /**
   * Builds the relative "size/type/id" path that downloadCovers uses both to test for an existing
   * file and as the write target, so each distinct path is fetched only while no file exists
   * there.
   */
  public static String getImageLocalPath(@NonNull ImageLinkParts linkParts) {
    return String.format("%s/%s/%s", linkParts.size, linkParts.type, linkParts.id);
  }

  private final DsrProxy proxy;
  private final Context context;
  private final FileManager fileManager;
  private final DeviceEventListener deviceEventListener;
  private final OfflineLibraryDatabase db;
  private final PassportManager passportManager;
  private final DownloadWorkManager workManager;
  private final SubscriptionManagerImpl subscriptionManager;
  private final ReachabilityManager reachabilityManager;
  private final TrackWriterFactory trackWriterFactory;
  /**
   * Each listener receives the requested track ids after a mark or unmark call; entries are added
   * and removed through the public listener methods.
   */
  private final List<TrackOfflineStateChangedListener> eventListeners = new ArrayList<>();
  private final ContentManager contentManager;
  /**
   * Order matters: downloadMetadata uses the first writer whose canWrite accepts the category, so
   * an earlier writer wins if two accept the same one.
   */
  private final MetadataWriter[] metadataWriters;

  public OfflineLibraryImpl(@NonNull ServiceContainer serviceContainer) {
    super(serviceContainer);
    this.context = serviceContainer.getApp();
    this.proxy = serviceContainer.get(DsrProxy.class);
    this.fileManager = serviceContainer.get(FileManager.class);
    this.deviceEventListener = serviceContainer.get(DeviceEventDispatcherBridge.class);
    this.db = serviceContainer.get(DsrDbProvider.class).getDb();
    this.passportManager = serviceContainer.get(PassportManager.class);
    // Created here rather than taken from the service container, so this instance owns its own
    // download work manager.
    this.workManager = new DownloadWorkManager(serviceContainer.getApp());
    this.subscriptionManager = serviceContainer.get(SubscriptionManagerImpl.class);
    this.reachabilityManager = serviceContainer.get(ReachabilityManagerImpl.class);
    this.trackWriterFactory =
        serviceContainer.get(DefaultTrackWriterFactory.class);
    this.contentManager = serviceContainer.get(ContentManager.class);
    this.metadataWriters = new MetadataWriter[] {
        new HighlightMetadataWriter(serviceContainer),
        new HighlightsMetadataWriter(serviceContainer),
        new BrowseMetadataWriter(serviceContainer),
        new AlbumMetadataWriter(serviceContainer),
        new TrackMetadataWriter(serviceContainer),
        new MyLibraryMetadataWriter(serviceContainer),
        new PlaylistMetadataWriter(serviceContainer),
        new ProfileMetadataWriter(serviceContainer),
        new UserSettingsMetadataWriter(serviceContainer)
    };
    // Runs after every field is assigned, because the registered callbacks call
    // wakeDownloadWorker, which needs db and workManager.
    subscribeEvents();
  }

  /**
   * Per-user location "<userId>/competition.config", shared by the config getter and setter.
   */
  private String getCompetitionModeConfigPath() {
    return String.format("%s/competition.config", passportManager.getUserId());
  }

  /**
   * Expects an object with a "tracks" array of objects holding an "id" string. Example:
   * {"tracks":[{"id":"t1"},{"id":"t2"}]} gives ["t1","t2"]. Empty input or any parse error gives
   * an empty array, and ids collected before the error are dropped.
   */
  @NonNull
  private String[] getTrackIdsFromPlaylistMetadata(String metadata) {

    if (metadata.isEmpty()) return new String[0];

    try {
      JSONArray trackJsonArray = new JSONObject(metadata).getJSONArray("tracks");
      ArrayList<String> result = new ArrayList<>();

      for (int i = 0; i < trackJsonArray.length(); i++) {
        JSONObject track = trackJsonArray.getJSONObject(i);
        result.add(track.getString("id"));
      }

      return result.toArray(new String[0]);
    } catch (JSONException ex) {
      ex.printStackTrace();
    }

    return new String[0];
  }

  /**
   * Splits on both forward and back slashes and reports true only when a whole segment is "..":
   * "a/../b" and "a\..\b" are true, "a..b" is false. getMetadata uses it to reject names that
   * would climb out of the user's metadata directory.
   */
  private static boolean hasParentSegment(@NonNull String value) {
    for (String segment : value.split("[/\\\\]")) {
      if ("..".equals(segment)) { return true; }
    }
    return false;
  }

  /**
   * Matches existing rows by track id string. With ignoreExisting, existing rows not yet
   * downloaded are reset to pending and reported; downloaded rows are left alone. Tracks with no
   * row are inserted. Example: A downloaded, B failed, C new gives B reset, C inserted, the worker
   * woken, and an event listing B and C as pending. Without ignoreExisting, existing rows are
   * neither reset nor reported, but they are still not inserted again. An SQLException is logged
   * and gives false.
   */
  private boolean markTrackOffline(@NonNull TrackId[] tracks, boolean ignoreExisting) {
    try {
      String userId = passportManager.getUserId();

      OfflineTrack[] existingTracks = db.findOfflineTracks(tracks, userId);
      List<TrackId> offlineTracks = new ArrayList<>();

      if (ignoreExisting && existingTracks != null) {
        TrackId[] existingTracksIds =
            Arrays.stream(existingTracks)
                .filter(x -> !"downloaded".equals(x.getState()))
                .map(TrackId::parse)
                .toArray(TrackId[] ::new);

        db.setOfflineTrackStatus(existingTracksIds, "pending");
        offlineTracks.addAll(Arrays.asList(existingTracksIds));
      }

      // A null lookup result means no rows exist, so every requested track is inserted.
      TrackId[] insertTracks = existingTracks == null ? tracks : Arrays.stream(tracks)
              .filter(x -> Arrays.stream(existingTracks)
                      .noneMatch(e -> TextUtils.equals(x.getTrackId(), e.getTrackId())))
              .toArray(TrackId[] ::new);

      for (TrackId id : insertTracks) {
        OfflineTrack track = db.insertOfflineTrack(id, userId);
        offlineTracks.add(TrackId.parse(track));
      }

      // Awake download worker
      workManager.wake();

      // todo: return track state with actual values.
      TrackState[] trackStates =
          offlineTracks.stream()
              .map(x -> new TrackState(x.getTrackId(), "pending"))
              .toArray(TrackState[] ::new);
      notifyDownloadStatus(trackStates);
      // Listeners get the full requested list, including tracks that were already downloaded, not
      // only those that changed.
      raiseTracksOfflineStateChanged(tracks);

      return true;
    } catch (SQLException ex) {
      log().exception("Unable to make track offline.", ex);

      return false;
    }
  }

  private void raiseTracksOfflineStateChanged(TrackId[] tracks) {
    for (TrackOfflineStateChangedListener listener : eventListeners) {
      listener.onTracksStateChanged(tracks);
    }
  }

  /**
   * Broadcasts an intent built by DownloadWorkerNotificationReceiver carrying the track id and
   * state; unmarking sends "unknown" so the progress entry is cleared.
   */
  private void refreshProgress(@NonNull TrackId track, @NonNull String state) {
    final Intent intent =
        DownloadWorkerNotificationReceiver.createIntent(context, track.getTrackId(), state);
    context.sendBroadcast(intent);
  }

  /**
   * The name comes from FileManager.getTrackFileName for the track id; any DsrException propagates
   * to unmarkTrackOffline, which logs it and returns false.
   */
  private void removeTrackFile(@NonNull TrackId track) throws DsrException {
    String fileName = FileManager.getTrackFileName(track.getTrackId());
    fileManager.remove(fileName);
  }

  /**
   * A login, or a passport change to a non-null passport, resets unfinished tracks to pending and
   * wakes the worker; logout does nothing. This instance is also registered for reachability
   * changes.
   */
  private void subscribeEvents() {
    passportManager.addPassportEventListener(new PassportEventListener() {
      @Override
      public void onLogIn(@NonNull Passport passport) {
        wakeDownloadWorker(true);
      }

      @Override
      public void onLogOut() {}

      @Override
      public void onPassportChanged(Passport newPassport) {
        if (newPassport != null) { wakeDownloadWorker(true); }
      }
    });

    reachabilityManager.addListener(this);
  }

  /**
   * When the current user has no row and ignoreNoPermission is false, returns true at once with no
   * side effects. Otherwise any row of this user is removed. The file is deleted only when no row
   * remains for any user, so a file still listed for another user is kept. The progress reset and
   * listener notification then run; SQL or file errors give false.
   */
  private boolean unmarkTrackOffline(@NonNull TrackId track,
                                     boolean ignoreNoPermission) {
    try {
      if (db.findOfflineTrack(track, passportManager.getUserId()) == null) {
        if (!ignoreNoPermission) {
          return true;
        }
      } else {
        db.removeOfflineTrack(track, passportManager.getUserId());
      }

      if (db.findOfflineTrack(track) == null) {
        removeTrackFile(track);
      }

      // remove from the progress bar
      refreshProgress(track, "unknown");

      // Invoke the list update.
      raiseTracksOfflineStateChanged(new TrackId[] {track});

      return true;
    } catch (SQLException | DsrException ex) {
      log().exception("Unable to remove offline track.", ex);

      return false;
    }
  }

  @Override
  public void addEventListener(@NonNull TrackOfflineStateChangedListener listener) {
    this.eventListeners.add(listener);
  }

  /**
   * Returns at once: each well-formed URL gets its own thread, which writes the cover only if no
   * file is found at its local path. Malformed URLs are skipped silently.
   */
  @Override
  public void downloadCovers(@NonNull String[] urls) {
    for (String url : urls) {
      Uri imageUri = Uri.parse(url);
      ImageLinkParts linkParts = getImageLinkParts(imageUri);
      if (linkParts == null) { continue; }

      String imageLocalPath = getImageLocalPath(linkParts);
      new Thread(() -> {
        if (contentManager.openFile(imageLocalPath) == null) {
          contentManager.writeFileFromUrl(url, imageLocalPath, true);
        }
      }).start();
    }
  }

  /**
   * Returns false when no writer accepts the category; otherwise returns the chosen writer's own
   * result.
   */
  @Override
  public boolean downloadMetadata(@NonNull String category, @NonNull String query) {
    MetadataWriter targetWriter =
        Arrays.stream(metadataWriters).filter(metadataWriter -> metadataWriter.canWrite(category)).findFirst().orElse(null);

    if (targetWriter == null) { return false; }

    return targetWriter.write(contentManager, category, query);
  }

  /**
   * A missing or empty stored JSON falls back to CompetitionModeConfiguration defaults; any
   * failure while reading or converting is rethrown as DsrRuntimeException.
   */
  @Override
  public Bundle getCompetitionModeConfig() {
    try {
      String filePath = getCompetitionModeConfigPath();
      JSONObject json = contentManager.readJson(filePath);

      Bundle data = new Bundle();
      if (json == null || json.length() <= 0) {
        CompetitionModeConfiguration.getDefault().toBundle(data);
      } else {
        JsonUtil.jsonToBundle(json, data);
      }

      return data;
    } catch (Exception ex) {
      throw new DsrRuntimeException("Failed to find stored tracks.", ex);
    }
  }

  /**
   * Converts the bundle to JSON and writes it to the per-user path, replacing the stored config;
   * failures are rethrown as DsrRuntimeException.
   */
  @Override
  public void setCompetitionModeConfig(Bundle config) {
    try {
      String filePath = getCompetitionModeConfigPath();
      JSONObject jsonObject = JsonUtil.bundleToJson(config);
      contentManager.writeJson(filePath, jsonObject);
    } catch (Exception ex) {
      throw new DsrRuntimeException("Failed to find stored tracks.", ex);
    }
  }

  /**
   * Looks only at the current user's rows, so ids without a row are absent from the result rather
   * than reported, and the array can be shorter than the input. A null lookup gives an empty
   * array; an SQLException becomes DsrRuntimeException.
   */
  @Override
  public OfflineTrackState[] getDownloadStates(TrackId[] trackIds) {
    try {
      OfflineTrack[] tracks = db.findOfflineTracks(trackIds, passportManager.getUserId());
      if (tracks == null) return new OfflineTrackState[0];

      List<OfflineTrackState> result = new ArrayList<>();

      for (OfflineTrack track : tracks) {
        OfflineTrackState state = new OfflineTrackState(track.getId(), track.getTrackId(),
                                                        track.getSourceId(), track.getState(),
                                                        track.getCreatedAt());
        result.add(state);
      }

      return result.toArray(new OfflineTrackState[0]);
    } catch (SQLException ex) {
      throw new DsrRuntimeException("Failed to find stored tracks.", ex);
    }
  }

  @Override
  public OfflineTrackState[] getDownloadedTracks() {
    try {
      // Search all tracks that is downloaded for the current user only.
      OfflineTrack[] tracks =
          db.findFinishedTracks(passportManager.getUserId(), true);
      if (tracks == null) return new OfflineTrackState[0];

      List<OfflineTrackState> result = new ArrayList<>();

      for (OfflineTrack track : tracks) {
        OfflineTrackState state = new OfflineTrackState(track.getId(), track.getTrackId(),
                                                        track.getSourceId(), track.getState(),
                                                        track.getCreatedAt());
        result.add(state);
      }

      return result.toArray(new OfflineTrackState[0]);
    } catch (SQLException ex) {
      throw new DsrRuntimeException("Failed to find downloaded tracks.", ex);
    }
  }

  /**
   * Returns null when no user id is available or when either name holds a ".." segment; otherwise
   * the path is lowercased. Example: user "U1", category "Playlist", query "Mix" reads
   * "u1/metadata/playlist/mix".
   */
  @Override
  public String getMetadata(@NonNull String category, @NonNull String query) {
    if (category == null || query == null) { return null; }

    String userId = passportManager.getUserId();
    if (userId == null) {
      log().debug("Meta data was not readable, user id was not found");
      return null;
    }

    if (hasParentSegment(category) || hasParentSegment(query)) {
      log().debug("Meta data was not readable, category or query is not a valid name");
      return null;
    }

    // userId/metadata/category/query
    String path = String.format("%s/%s/%s/%s", userId.toLowerCase(), "metadata",
                                category.toLowerCase(), query.toLowerCase());
    return contentManager.readFile(path);
  }

  @NonNull
  @Override
  public String[] getOfflineAlbumIds(@NonNull String[] trackIds) {
    try {
      String userId = passportManager.getUserId();
      return db.getOfflineAlbumIds(userId, trackIds);
    } catch (SQLException ex) {
      log().exception("Unable to get offline albums.", ex);
    }

    return new String[0];
  }

  /**
   * Chains stored playlist metadata to its track ids, then to the album ids the database holds
   * offline for this user; each missing step gives an empty array.
   */
  public String[] getOfflineAlbumsFromPlaylist(@NonNull String playlistName) {
    final String metadata = getMetadata("playlist", playlistName.toLowerCase());
    if (metadata == null) { return new String[0]; }

    String[] trackIds = getTrackIdsFromPlaylistMetadata(metadata);
    if (trackIds.length == 0) { return new String[0]; }

    return getOfflineAlbumIds(trackIds);
  }

  /**
   * A playlist counts as offline when at least one of its tracks maps to an offline album id;
   * input order is kept.
   */
  @Override
  public String[] getOfflinePlaylistIds(@NonNull String[] playlists) {
    List<String> offlinePlaylists = new ArrayList<>();
    for (String playlist : playlists) {
      String[] albumIds = getOfflineAlbumsFromPlaylist(playlist);
      if (albumIds.length == 0) { continue; }

      offlinePlaylists.add(playlist);
    }

    return offlinePlaylists.toArray(new String[0]);
  }

  /**
   * Returns a file only when this user's row is in the "downloaded" state and the file exists on
   * disk. In every other case, including an SQLException, it returns null.
   */
  @Override
  public File getOfflineTrackFile(@NonNull TrackId trackId) {
    try {
      OfflineTrack offlineTrack = db.findOfflineTrack(trackId, passportManager.getUserId());

      if (offlineTrack != null && "downloaded".equals(offlineTrack.getState())) {
        String filePath = trackWriterFactory.getFileNameFor(TrackId.parse(offlineTrack));
        File file = fileManager.getFile(filePath);

        return file.exists() ? file : null;
      }
    } catch (SQLException ex) {
      log().exception(ex);
    }

    return null;
  }

  /**
   * Fetches the profile first; without a subscription it shows the no-subscription message and
   * completes with false. Otherwise it marks tracks with ignoreExisting set, so existing
   * unfinished rows are re-queued. Errors from the fetch or the marking complete the future with
   * false instead of failing it.
   */
  @Override
  public CompletableFuture<Boolean> markTrackOffline(@NonNull TrackId[] trackIds) {
    return proxy.getProfileAsync()
        .thenApply(profile -> {
          if (!profile.hasSubscription()) {
            subscriptionManager.notifyNoSubscription(
                context.getString(R.string.msg_no_subscription_download));
            return false;
          }

          return markTrackOffline(trackIds, true);
        })
        .exceptionally(error -> {
          log().exception("Failed to mark track available for offline playback.", error);
          return false;
        });
  }

  /**
   * Payload is {"tracks":[{trackId, state}, ...]} sent under the DOWNLOAD_STATUS event name; a
   * JSONException is logged and nothing is sent.
   */
  public void notifyDownloadStatus(TrackState[] trackStates) {
    try {
      JSONArray trackItems = new JSONArray();

      for (TrackState trackState : trackStates) {
        JSONObject trackItem = new JSONObject();
        trackItem.put("trackId", trackState.getTrackId());
        trackItem.put("state", trackState.getState());
        trackItems.put(trackItem);
      }

      // [{trackId: string, state: string}, ...]
      JSONObject data = new JSONObject();
      data.put("tracks", trackItems);

      deviceEventListener.onDeviceEvent(DeviceEventName.DOWNLOAD_STATUS.getValue(), data);
    } catch (JSONException ex) {
      log().exception("Unable to notify the HTMLUI.", ex);
    }
  }

  /**
   * If state is null, org.json's put leaves the "state" key out of that item.
   */
  public void notifyDownloadStatus(String trackId, @Nullable String state) {
    TrackState trackState = new TrackState(trackId, state);
    notifyDownloadStatus(new TrackState[] {trackState});
  }

  /**
   * Only a reconnect triggers work; losing the connection is ignored.
   */
  @Override
  public void onNetworkStateChanged(boolean connected) {
    if( !connected )return;

    wakeDownloadWorker(true);
  }

  @Override
  public void removeEventListener(@NonNull TrackOfflineStateChangedListener listener) {
    eventListeners.remove(listener);
  }

  @Override
  public boolean unmarkTrackOffline(@NonNull TrackId track) {
    return unmarkTrackOffline(track, false);
  }

  /**
   * With restartFailed, every row returned by findUnfinishedTracks(true) is set back to pending
   * before the wake. A database error is logged, and the worker is still woken.
   */
  public void wakeDownloadWorker(boolean restartFailed) {
    if (restartFailed) {
      // reset all unfinished tasks to pending.
      try {
        OfflineTrack[] failedTracks = db.findUnfinishedTracks(true);
        TrackId[] allTracks = Arrays.stream(failedTracks)
                                  .map(TrackId::parse)
                                  .toArray(TrackId[] ::new);
        db.setOfflineTrackStatus(allTracks, "pending");
      } catch (SQLException ex) {
        log().exception("Unable to enqueue failed tasks.", ex);
      }
    }

    // Wake work manager.
    workManager.wake();
  }

  /**
   * Pairs a track id with a state string to build the download-status event payload.
   */
  public static class TrackState {
    private final String trackId;
    private final String state;

    public TrackState(String trackId, String state) {
      this.trackId = trackId;
      this.state = state;
    }

    public String getState() {
      return state;
    }

    public String getTrackId() {
      return trackId;
    }
  }
}
