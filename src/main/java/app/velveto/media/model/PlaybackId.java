package app.velveto.media.model;

import java.util.Objects;

/**
 * Mutable pair of ids. Two instances are equal when both ids are, as the normal and shuffled
 * lists hold separate instances for the same entry.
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

  @Override
  public boolean equals(Object o) {
    return o instanceof PlaybackId && Objects.equals(trackId, ((PlaybackId) o).trackId)
        && Objects.equals(sourceId, ((PlaybackId) o).sourceId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(trackId, sourceId);
  }
}
