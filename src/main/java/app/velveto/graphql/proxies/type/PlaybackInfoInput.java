/*
 * Immutable input value pairing an optional track id with an optional content name. Builder starts
 * both as absent and sets a field present through its setter. Equality and the hash cover both
 * fields, and the hash and the string form are cached on first use.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.Optional;

public class PlaybackInfoInput {
  /**
   * The track id is typed Object because the Guid scalar maps to java.lang.Object.
   */
  public final Optional<Object> trackId;

  public final Optional<String> contentName;

  /**
   * These caches use the same volatile memo pattern as ExpiredTransactionInputType. A hash of 0 is
   * kept apart from a hash that was never computed.
   */
  private transient volatile int $hashCode;

  private transient volatile boolean $hashCodeMemoized;

  private transient volatile String $toString;

  public PlaybackInfoInput(Optional<Object> trackId, Optional<String> contentName) {
    this.trackId = trackId;
    this.contentName = contentName;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PlaybackInfoInput) {
      PlaybackInfoInput that = (PlaybackInfoInput) o;
      return ((this.trackId == null) ? (that.trackId == null) : this.trackId.equals(that.trackId))
       && ((this.contentName == null) ? (that.contentName == null) : this.contentName.equals(that.contentName));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      int h = 1000003;
      // The hash seeds with 1000003, XORs in trackId, multiplies and then XORs in contentName.
      // Because of that order, swapping the two hash values gives a different result.
      h ^= (trackId == null) ? 0 : this.trackId.hashCode();
      h *= 1000003;
      h ^= (contentName == null) ? 0 : this.contentName.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "PlaybackInfoInput{"
        + "trackId=" + trackId + ", "
        + "contentName=" + contentName
        + "}";
    }
    // The cached string captures trackId's toString at the first call, so a mutable trackId object
    // would not be reflected in later calls.
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private Optional<Object> trackId = Optional.absent();

    private Optional<String> contentName = Optional.absent();

    Builder() {
    }

    /**
     * Any Object is accepted here, and nothing checks that it matches the Guid form.
     */
    public Builder trackId(Object trackId) {
      this.trackId = Optional.present(trackId);
      return this;
    }

    public Builder contentName(String contentName) {
      this.contentName = Optional.present(contentName);
      return this;
    }

    public PlaybackInfoInput build() {
      return new PlaybackInfoInput(trackId, contentName);
    }
  }
}
