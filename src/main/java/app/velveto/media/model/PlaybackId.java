package app.velveto.media.model;

/**
 * Mutable pair of ids. It has no equals or hashCode, so instances compare by identity.
 */
public class PlaybackId {

  private String trackId;
  private String sourceId;

  public PlaybackId(String trackId, String sourceId) {
    this.trackId = trackId;
    this.sourceId = sourceId;
  }

  public String getSourceId() {
    return sourceId;
  }

  public String getTrackId() {
    return trackId;
  }

  public void setSourceId(String sourceId) {
    this.sourceId = sourceId;
  }

  public void setTrackId(String trackId) {
    this.trackId = trackId;
  }
}
