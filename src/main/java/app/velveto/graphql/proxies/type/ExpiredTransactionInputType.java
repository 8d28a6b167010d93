/*
 * Immutable input value holding two optional strings. Builder starts both as absent and marks a
 * field present only when its setter is called. equals, hashCode and toString all derive from both
 * fields, and the hash and the string are computed lazily and cached.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.Optional;

public class ExpiredTransactionInputType {
  public final Optional<String> platform;

  public final Optional<String> productName;

  /**
   * The hash is stored in volatile, transient caches so other threads see writes to them. A race
   * only recomputes the same value. The separate memo flag means a hash that happens to be 0 is
   * still recognised as already computed.
   */
  private transient volatile int $hashCode;

  private transient volatile boolean $hashCodeMemoized;

  private transient volatile String $toString;

  public ExpiredTransactionInputType(Optional<String> platform, Optional<String> productName) {
    this.platform = platform;
    this.productName = productName;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ExpiredTransactionInputType) {
      ExpiredTransactionInputType that = (ExpiredTransactionInputType) o;
      return ((this.platform == null) ? (that.platform == null) : this.platform.equals(that.platform))
       && ((this.productName == null) ? (that.productName == null) : this.productName.equals(that.productName));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // If both fields are null, h becomes 1000003 * 1000003, which overflows int to -721379959.
      // With non-null fields, the two XOR steps mix in each field's hash.
      int h = 1000003;
      h ^= (platform == null) ? 0 : this.platform.hashCode();
      h *= 1000003;
      h ^= (productName == null) ? 0 : this.productName.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  @Override
  public String toString() {
    // Both fields are final, so the string built here is reused on every later call.
    if ($toString == null) {
      $toString = "ExpiredTransactionInputType{"
        + "platform=" + platform + ", "
        + "productName=" + productName
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private Optional<String> platform = Optional.absent();

    private Optional<String> productName = Optional.absent();

    Builder() {
    }

    /**
     * Each setter marks its field present, and a second call replaces the earlier value. Fields
     * whose setters are never called stay absent.
     */
    public Builder platform(String platform) {
      this.platform = Optional.present(platform);
      return this;
    }

    public Builder productName(String productName) {
      this.productName = Optional.present(productName);
      return this;
    }

    public ExpiredTransactionInputType build() {
      return new ExpiredTransactionInputType(platform, productName);
    }
  }
}
