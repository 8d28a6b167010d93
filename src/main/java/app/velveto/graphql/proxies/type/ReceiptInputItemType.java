/*
 * Immutable input value for one receipt, carrying the receipt text, platform, platform account and
 * a renewable flag, each as an Apollo Optional. Values come from the constructor or from the
 * nested Builder, whose unset fields stay absent. equals and hashCode compare all four fields in
 * order, and hashCode and toString cache their first result.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.Optional;

public class ReceiptInputItemType {
  public final Optional<String> receipt;

  public final Optional<String> platform;

  public final Optional<String> platformAccount;

  /**
   * A boxed Boolean inside the Optional, so the flag can be absent or present with a value, and
   * the Optional reference itself may be null.
   */
  public final Optional<Boolean> isRenewable;

  private transient volatile boolean $hashCodeMemoized;

  private transient volatile int $hashCode;

  private transient volatile String $toString;

  /**
   * Keeps the four Optionals exactly as given, with no null checks.
   */
  public ReceiptInputItemType(final Optional<String> receipt, final Optional<String> platform,
      final Optional<String> platformAccount, final Optional<Boolean> isRenewable) {
    this.receipt = receipt;
    this.platform = platform;
    this.platformAccount = platformAccount;
    this.isRenewable = isRenewable;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReceiptInputItemType) {
      ReceiptInputItemType that = (ReceiptInputItemType) o;
      return ((this.receipt == null) ? (that.receipt == null) : this.receipt.equals(that.receipt)) && ((this.platform == null) ? (that.platform == null) : this.platform.equals(that.platform)) && ((this.platformAccount == null) ? (that.platformAccount == null) : this.platformAccount.equals(that.platformAccount)) && ((this.isRenewable == null) ? (that.isRenewable == null) : this.isRenewable.equals(that.isRenewable));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // Four rounds of multiplying by 1000003 and then XORing the field's hash. If every field is
      // null the result is 1000003 raised to the fourth power, wrapped to int.
      int h = 1;
      h *= 1000003;
      h ^= ((receipt == null) ? 0 : receipt.hashCode());
      h *= 1000003;
      h ^= ((platform == null) ? 0 : platform.hashCode());
      h *= 1000003;
      h ^= ((platformAccount == null) ? 0 : platformAccount.hashCode());
      h *= 1000003;
      h ^= ((isRenewable == null) ? 0 : isRenewable.hashCode());
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "ReceiptInputItemType{"
        + "receipt=" + receipt + ", "
        + "platform=" + platform + ", "
        + "platformAccount=" + platformAccount + ", "
        + "isRenewable=" + isRenewable
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * All four start absent; a field is marked present only once its setter is called.
     */
    private Optional<String> receipt = Optional.absent();

    private Optional<String> platform = Optional.absent();

    private Optional<String> platformAccount = Optional.absent();

    private Optional<Boolean> isRenewable = Optional.absent();

    Builder() {
    }

    public Builder receipt(String receipt) {
      this.receipt = Optional.present(receipt);
      return this;
    }

    public Builder platform(String platform) {
      this.platform = Optional.present(platform);
      return this;
    }

    public Builder platformAccount(String platformAccount) {
      this.platformAccount = Optional.present(platformAccount);
      return this;
    }

    public Builder isRenewable(Boolean isRenewable) {
      this.isRenewable = Optional.present(isRenewable);
      return this;
    }

    /**
     * Each call builds a fresh instance from the Builder's current values.
     */
    public ReceiptInputItemType build() {
      return new ReceiptInputItemType(receipt, platform, platformAccount, isRenewable);
    }
  }
}
