/*
 * Holds the optional fields of one playback log entry as an immutable input value, built either
 * directly through the constructor or step by step through the nested Builder. Each field is an
 * Apollo Optional, so a field the caller never set stays absent and can be told apart from one
 * that was set. equals, hashCode and toString walk all nine fields in declaration order. hashCode
 * and toString cache their first result in transient volatile fields, which holds because every
 * field is final.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.Optional;

public class PlaybackLogInfoInputType {
  /**
   * Typed as Object rather than a concrete number or id type, so whatever the caller passes is
   * stored as given.
   */
  public final Optional<Object> entryId;

  public final Optional<Object> trackId;

  public final Optional<Object> userId;

  public final Optional<Object> startPercentage;

  public final Optional<Object> endPercentage;

  public final Optional<Object> trackLength;

  public final Optional<Object> timeStamp;

  public final Optional<String> platform;

  public final Optional<String> version;

  /**
   * Cache state for hashCode: the flag says whether $hashCode already holds a computed value.
   * Being transient keeps the cache out of any serialized form.
   */
  private transient volatile boolean $hashCodeMemoized;

  private transient volatile int $hashCode;

  private transient volatile String $toString;

  /**
   * Stores the nine Optionals as passed, with no checks, so a null here (rather than
   * Optional.absent()) is kept and is handled by the null branches in equals and hashCode.
   */
  public PlaybackLogInfoInputType(final Optional<Object> entryId,
      final Optional<Object> trackId, final Optional<Object> userId,
      final Optional<Object> startPercentage, final Optional<Object> endPercentage,
      final Optional<Object> trackLength, final Optional<Object> timeStamp,
      final Optional<String> platform, final Optional<String> version) {
    this.entryId = entryId;
    this.trackId = trackId;
    this.userId = userId;
    this.startPercentage = startPercentage;
    this.endPercentage = endPercentage;
    this.trackLength = trackLength;
    this.timeStamp = timeStamp;
    this.platform = platform;
    this.version = version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PlaybackLogInfoInputType) {
      PlaybackLogInfoInputType that = (PlaybackLogInfoInputType) o;
      // Two instances are equal only when each of the nine fields is either null in both or equal
      // by Optional.equals; the && chain stops at the first mismatch.
      return ((this.entryId == null) ? (that.entryId == null) : this.entryId.equals(that.entryId)) && ((this.trackId == null) ? (that.trackId == null) : this.trackId.equals(that.trackId)) && ((this.userId == null) ? (that.userId == null) : this.userId.equals(that.userId)) && ((this.startPercentage == null) ? (that.startPercentage == null) : this.startPercentage.equals(that.startPercentage)) && ((this.endPercentage == null) ? (that.endPercentage == null) : this.endPercentage.equals(that.endPercentage)) && ((this.trackLength == null) ? (that.trackLength == null) : this.trackLength.equals(that.trackLength)) && ((this.timeStamp == null) ? (that.timeStamp == null) : this.timeStamp.equals(that.timeStamp)) && ((this.platform == null) ? (that.platform == null) : this.platform.equals(that.platform)) && ((this.version == null) ? (that.version == null) : this.version.equals(that.version));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Two threads may both find the flag false and compute the hash, but they read the same final
    // fields and get the same value, so the duplicate write does no harm.
    if (!$hashCodeMemoized) {
      int h = 1;
      // Each field is folded in by multiplying by 1000003 and then XORing its hash, so field order
      // changes the result. A null field contributes 0, and int overflow simply wraps.
      h *= 1000003;
      h ^= ((entryId == null) ? 0 : entryId.hashCode());
      h *= 1000003;
      h ^= ((trackId == null) ? 0 : trackId.hashCode());
      h *= 1000003;
      h ^= ((userId == null) ? 0 : userId.hashCode());
      h *= 1000003;
      h ^= ((startPercentage == null) ? 0 : startPercentage.hashCode());
      h *= 1000003;
      h ^= ((endPercentage == null) ? 0 : endPercentage.hashCode());
      h *= 1000003;
      h ^= ((trackLength == null) ? 0 : trackLength.hashCode());
      h *= 1000003;
      h ^= ((timeStamp == null) ? 0 : timeStamp.hashCode());
      h *= 1000003;
      h ^= ((platform == null) ? 0 : platform.hashCode());
      h *= 1000003;
      h ^= ((version == null) ? 0 : version.hashCode());
      // $hashCode is written before the volatile flag, so any thread that reads the flag as true
      // also sees the stored hash.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  @Override
  public String toString() {
    // Built once and then reused; checking for null works as the flag here because the built
    // string is never null.
    if ($toString == null) {
      $toString = "PlaybackLogInfoInputType{"
        + "entryId=" + entryId + ", "
        + "trackId=" + trackId + ", "
        + "userId=" + userId + ", "
        + "startPercentage=" + startPercentage + ", "
        + "endPercentage=" + endPercentage + ", "
        + "trackLength=" + trackLength + ", "
        + "timeStamp=" + timeStamp + ", "
        + "platform=" + platform + ", "
        + "version=" + version
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Every Builder field starts absent, so build() on a fresh Builder yields an instance whose
     * nine fields are all Optional.absent().
     */
    private Optional<Object> entryId = Optional.absent();

    private Optional<Object> trackId = Optional.absent();

    private Optional<Object> userId = Optional.absent();

    private Optional<Object> startPercentage = Optional.absent();

    private Optional<Object> endPercentage = Optional.absent();

    private Optional<Object> trackLength = Optional.absent();

    private Optional<Object> timeStamp = Optional.absent();

    private Optional<String> platform = Optional.absent();

    private Optional<String> version = Optional.absent();

    Builder() {
    }

    /**
     * Each setter marks its field present and returns the same Builder for chaining; calling a
     * setter again replaces the earlier value.
     */
    public Builder entryId(Object entryId) {
      this.entryId = Optional.present(entryId);
      return this;
    }

    public Builder trackId(Object trackId) {
      this.trackId = Optional.present(trackId);
      return this;
    }

    public Builder userId(Object userId) {
      this.userId = Optional.present(userId);
      return this;
    }

    public Builder startPercentage(Object startPercentage) {
      this.startPercentage = Optional.present(startPercentage);
      return this;
    }

    public Builder endPercentage(Object endPercentage) {
      this.endPercentage = Optional.present(endPercentage);
      return this;
    }

    public Builder trackLength(Object trackLength) {
      this.trackLength = Optional.present(trackLength);
      return this;
    }

    public Builder timeStamp(Object timeStamp) {
      this.timeStamp = Optional.present(timeStamp);
      return this;
    }

    public Builder platform(String platform) {
      this.platform = Optional.present(platform);
      return this;
    }

    public Builder version(String version) {
      this.version = Optional.present(version);
      return this;
    }

    /**
     * Can be called more than once, and each call makes a new instance from the Builder's current
     * fields. Later setter calls reassign the Builder's fields, not those of instances already
     * built.
     */
    public PlaybackLogInfoInputType build() {
      return new PlaybackLogInfoInputType(entryId, trackId, userId, startPercentage, endPercentage, trackLength, timeStamp, platform, version);
    }
  }
}
