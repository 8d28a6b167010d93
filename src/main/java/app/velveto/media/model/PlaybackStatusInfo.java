/*
 * Bundles a track, its timing and a playback state into one value whose track and timing are never
 * null, because the constructor swaps null for their empty forms. Changes go through rebuild,
 * which copies all three fields into a Builder; that Builder's build passes them back through the
 * same constructor.
 */
package app.velveto.media.model;

import app.velveto.framework.json.JsonSerializable;
import app.velveto.media.storage.SerializableTrack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details the current Track along with related metadata, the status and the timing of the playback.
 * It provides an immutable object and a builder approach to set new values.
 */
public class PlaybackStatusInfo implements JsonSerializable {

  private final PlaybackTimingInfo timing;
  private final SerializableTrack track;
  private final MediaPlaybackState status;

  public PlaybackStatusInfo(PlaybackTimingInfo timing, MediaPlaybackState status,
                            SerializableTrack track) {

    this.timing = timing != null ? timing : PlaybackTimingInfo.getEmpty();
    this.status = status;
    // Only timing and track get defaults; status is stored exactly as given, null included.
    this.track = track != null ? track : SerializableTrack.empty();
  }

  public static PlaybackStatusInfo empty() {

    return new PlaybackStatusInfo(PlaybackTimingInfo.getEmpty(), MediaPlaybackState.IDLE,
        SerializableTrack.empty());
  }

  public MediaPlaybackState getStatus() {
    return status;
  }

  public PlaybackTimingInfo getTiming() {
    return timing;
  }

  public SerializableTrack getTrack() {
    return track;
  }

  /**
   * True only for PLAYBACK and BUFFERING; PAUSED, IDLE and every other state count as inactive.
   */
  public boolean isActive() {
    return status == MediaPlaybackState.PLAYBACK || status == MediaPlaybackState.BUFFERING;
  }

  public Builder rebuild() {

    return new Builder()
        .setTiming(timing)
        .setStatus(status)
        .setTrack(track);
  }

  @Override
  public JSONObject toJSONObject() throws JSONException {

    // Because the constructor fills in defaults, an empty status info serializes with the empty
    // track's map and the zeroed timing map under Track and Time, not with null entries.
    JSONObject trackJSON = new JSONObject();
    trackJSON.put("Track", (track == null) ? null : new JSONObject(track.getHashMap()));
    trackJSON.put("Time", new JSONObject(timing.getHashMap()));
    trackJSON.put("Status", status.getValue());

    return trackJSON;
  }


  /**
   * Fields start as null, so calling build without any setter yields the empty track and empty
   * timing but a null status.
   */
  public static class Builder {

    private PlaybackTimingInfo timing;
    private SerializableTrack track;
    private MediaPlaybackState status;

    public PlaybackStatusInfo build() {

      return new PlaybackStatusInfo(timing, status, track);
    }

    public Builder setStatus(MediaPlaybackState status) {
      this.status = status;
      return this;
    }

    public Builder setTiming(PlaybackTimingInfo timing) {
      this.timing = timing;
      return this;
    }

    public Builder setTrack(SerializableTrack track) {
      this.track = track;
      return this;
    }
  }
}
