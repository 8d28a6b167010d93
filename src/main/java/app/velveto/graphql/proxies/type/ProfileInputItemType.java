/*
 * Immutable input value with one optional platform name, created through the constructor or the
 * nested Builder. Its equals, hashCode and toString tolerate null and cache their results the same
 * way as the other input types.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.Optional;

public class ProfileInputItemType {
  public final Optional<String> platformName;

  private transient volatile boolean $hashCodeMemoized;

  private transient volatile int $hashCode;

  private transient volatile String $toString;

  public ProfileInputItemType(final Optional<String> platformName) {
    this.platformName = platformName;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ProfileInputItemType) {
      ProfileInputItemType that = (ProfileInputItemType) o;
      return ((this.platformName == null) ? (that.platformName == null) : this.platformName.equals(that.platformName));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // With one field the hash is 1 * 1000003 XOR the field's hash, so a null platformName gives
      // exactly 1000003.
      int h = 1;
      h *= 1000003;
      h ^= ((platformName == null) ? 0 : platformName.hashCode());
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "ProfileInputItemType{"
        + "platformName=" + platformName
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Starts absent, so builder().build() gives an instance whose platformName is absent rather
     * than null.
     */
    private Optional<String> platformName = Optional.absent();

    Builder() {
    }

    public Builder platformName(String platformName) {
      this.platformName = Optional.present(platformName);
      return this;
    }

    public ProfileInputItemType build() {
      return new ProfileInputItemType(platformName);
    }
  }
}
