/*
 * Immutable snapshot of playback position and tempo in milliseconds, together with the
 * competition-mode pause and fade-out lengths that shorten the length reported in the map. Readers
 * derive seconds, lead-out progress and that map from the stored fields. New instances come from a
 * Builder, either fresh or seeded by rebuild from an existing one, and equality looks at only four
 * of the eight fields.
 */
package app.velveto.media.model;

import app.velveto.framework.exposable.Exposable;
import app.velveto.framework.util.MathUtil;
import app.velveto.media.PlaybackMode;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Represents the recent timing information during playback.
 * It is immutable, but it serves the "rebuild" method for new object creation.
 */

public class PlaybackTimingInfo implements Exposable {

  /**
   * The number of milliseconds preceding the end of the track
   * which form the lead-out period.
   */
  public static final long LEAD_OUT_MS = 2000;

  /**
   * The validating Builder build expects elapsed plus remaining to equal length, but the
   * constructor does not check it.
   */
  private final long elapsed;
  private final long length;
  private final long remaining;
  private final float tempo;
  private final long pauseLength;
  private final long fadeOutLength;
  private final PlaybackMode mode;
  /**
   * The four-argument constructor sets this equal to length; only getTrackLength and rebuild read
   * it.
   */
  private final long fullTrackLength;


  public static PlaybackTimingInfo.Builder builder() {
    return new PlaybackTimingInfo.Builder();
  }

  public static PlaybackTimingInfo getEmpty() {

    return new PlaybackTimingInfo(0f, 0, 0, 0, 0, PlaybackMode.NORMAL, 0l, 0l);
  }

  public PlaybackTimingInfo(
      float tempo, long elapsed, long remaining, long length, long fullTrackLength,
      PlaybackMode mode, long pauseLength, long fadeOutLength) {

    this.tempo = tempo;
    this.elapsed = elapsed;
    this.remaining = remaining;
    this.length = length;

    this.fullTrackLength = fullTrackLength;
    this.mode = mode;
    this.pauseLength = pauseLength;
    this.fadeOutLength = fadeOutLength;
  }

  public PlaybackTimingInfo(float tempo, long elapsed, long remaining, long length) {

    this(tempo, elapsed, remaining, length, length, PlaybackMode.NORMAL, 0L, 0L);
  }

  /**
   * Compares only elapsed, length, remaining and tempo, so infos that differ only in mode, pause,
   * fade-out or full track length are equal; hashCode uses the same four fields.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PlaybackTimingInfo that = (PlaybackTimingInfo) o;
    return getElapsed() == that.getElapsed()
        && getLength() == that.getLength()
        && getRemaining() == that.getRemaining()
        && Float.compare(that.getTempo(), getTempo()) == 0;
  }

  @Deprecated
  public long getEffectiveElapsed() {
    return elapsed;
  }

  /**
   * Returns length unchanged even in competition mode, unlike the EffectiveLength entry of
   * getHashMap.
   */
  @Deprecated
  public long getEffectiveLength() {
    return length;
  }

  @Deprecated
  public long getEffectiveRemaining() {
    return remaining;
  }

  public long getElapsed() {
    return elapsed;
  }

  public long getElapsedInSec() {

    // Rounds half up to whole seconds: 1499 ms gives 1 and 1500 ms gives 2.
    return Math.round(elapsed / 1000.0);
  }

  @Override
  public Map<String, Object> getHashMap() {

    // In competition mode, pause and fade-out are subtracted: 180000 - 3000 - 5000 = 172000 ms.
    // Elapsed and remaining are sent unchanged, so in that mode they no longer add up to
    // EffectiveLength.
    long effectiveLength = mode == PlaybackMode.COMPETITION
        ? length - pauseLength - fadeOutLength // Length in specific fade  mode
        : length;

    HashMap<String, Object> timingHashMap = new HashMap<>();
    timingHashMap.put("Tempo", tempo);
    timingHashMap.put("EffectiveElapsed", elapsed);
    timingHashMap.put("EffectiveRemaining", remaining);
    timingHashMap.put("EffectiveLength", effectiveLength);
    timingHashMap.put("PauseLength", pauseLength);
    timingHashMap.put("FadeOutLength", fadeOutLength);
    timingHashMap.put("IsCompetitionMode", mode == PlaybackMode.COMPETITION);

    return timingHashMap;
  }

  /**
   * Returns how far the playback has progressed into the lead-out period,
   * limited to the range of 0 and LEAD_OUT_MS.
   */
  public long getLeadOutPositionMs() {

    // Lead-out begins LEAD_OUT_MS before the end, floored at 0 for shorter tracks. With length
    // 180000 it starts at 178000, so elapsed 179000 gives 1000, elapsed 100000 is clamped to 0,
    // and any elapsed past the end is clamped to 2000.
    long leadOutStartPosition = Math.max(0, getLength() - LEAD_OUT_MS);
    return MathUtil.maxMin(0L, LEAD_OUT_MS, elapsed - leadOutStartPosition);
  }

  public long getLength() {
    return length;
  }

  public long getLengthInSec() {

    return Math.round(length / 1000.0);
  }

  public long getRemaining() {
    return remaining;
  }

  public float getTempo() {
    return tempo;
  }

  public long getTrackLength() {
    return fullTrackLength;
  }

  @Override
  public int hashCode() {
    return Objects.hash(getElapsed(), getLength(), getRemaining(), getTempo());
  }

  public boolean isEmpty() {
    return elapsed == 0 && length == 0 && remaining == 0;
  }

  public boolean isLeadOut() {

    // Judged on remaining alone, so an empty info with remaining 0 counts as lead-out.
    return getRemaining() < LEAD_OUT_MS;
  }

  public PlaybackTimingInfo.Builder rebuild() {

    return new PlaybackTimingInfo.Builder()
        .setTempo(tempo)
        .setElapsed(elapsed)
        .setLength(length)
        .setRemaining(remaining)
        .setMode(mode)
        .setTrackLength(fullTrackLength)
        .setFadeOutLength(fadeOutLength)
        .setPauseLength(pauseLength);
  }


  public static class Builder {

    private long elapsed;
    private long length;
    private long remaining;
    private float tempo;

    private long fadeOutLength;
    private long fullTrackLength;
    private long pauseLength;
    /**
     * Mode defaults to NORMAL and every other field to zero, so a bare build() matches getEmpty.
     */
    private PlaybackMode mode = PlaybackMode.NORMAL;

    public PlaybackTimingInfo build(boolean validate) {

      if (validate && (elapsed + remaining != length)) {
        throw new IllegalArgumentException("Playback timing values are inconsistent.");
      }

      return new PlaybackTimingInfo(
          tempo, elapsed, remaining, length, fullTrackLength, mode, pauseLength, fadeOutLength);
    }

    public PlaybackTimingInfo build() {

      return build(false);
    }

    public PlaybackTimingInfo.Builder calcRemaining() {

      // Reads the length and elapsed set so far, so call it after setLength and setElapsed: length
      // 180000 and elapsed 60000 give remaining 120000.
      return setRemaining(length - elapsed);
    }

    public PlaybackTimingInfo.Builder setElapsed(long elapsed) {
      this.elapsed = elapsed;
      return this;
    }

    public PlaybackTimingInfo.Builder setFadeOutLength(long fadeOutLength) {
      this.fadeOutLength = fadeOutLength;
      return this;
    }

    public PlaybackTimingInfo.Builder setLength(long length) {
      this.length = length;
      return this;
    }

    public PlaybackTimingInfo.Builder setMode(PlaybackMode mode) {
      this.mode = mode;
      return this;
    }

    public PlaybackTimingInfo.Builder setPauseLength(long pauseLength) {
      this.pauseLength = pauseLength;
      return this;
    }

    public PlaybackTimingInfo.Builder setRemaining(long remaining) {
      this.remaining = remaining;
      return this;
    }

    public PlaybackTimingInfo.Builder setTempo(float tempo) {
      this.tempo = tempo;
      return this;
    }

    public PlaybackTimingInfo.Builder setTrackLength(long fullTrackLength) {
      this.fullTrackLength = fullTrackLength;
      return this;
    }
  }
}
