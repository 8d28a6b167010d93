/*
 * Immutable input value for an issue report: title, description, operating system name and
 * version, app version and a log, each held as an Apollo Optional of String. The nested Builder
 * starts with all six fields absent and marks each one present when its setter runs. build() then
 * passes them to the constructor in declaration order. equals, hashCode and toString cover all six
 * fields, and the last two cache their first result.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.Optional;

public class ReportIssueInputItemType {
  public final Optional<String> title;

  public final Optional<String> description;

  /**
   * The toString keys and Builder setters use the same oSName and oSVersion spelling as these
   * fields.
   */
  public final Optional<String> oSName;

  public final Optional<String> oSVersion;

  public final Optional<String> appVersion;

  public final Optional<String> log;

  private transient volatile boolean $hashCodeMemoized;

  private transient volatile int $hashCode;

  private transient volatile String $toString;

  /**
   * Parameter order must match the call in Builder.build(). All six parameters are
   * Optional<String>, so swapping two of them would still compile.
   */
  public ReportIssueInputItemType(final Optional<String> title,
      final Optional<String> description, final Optional<String> oSName,
      final Optional<String> oSVersion, final Optional<String> appVersion,
      final Optional<String> log) {
    this.title = title;
    this.description = description;
    this.oSName = oSName;
    this.oSVersion = oSVersion;
    this.appVersion = appVersion;
    this.log = log;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReportIssueInputItemType) {
      ReportIssueInputItemType that = (ReportIssueInputItemType) o;
      // Fields are compared in order and the chain stops at the first pair that is not equal; a
      // null field equals only another null field.
      return ((this.title == null) ? (that.title == null) : this.title.equals(that.title)) && ((this.description == null) ? (that.description == null) : this.description.equals(that.description)) && ((this.oSName == null) ? (that.oSName == null) : this.oSName.equals(that.oSName)) && ((this.oSVersion == null) ? (that.oSVersion == null) : this.oSVersion.equals(that.oSVersion)) && ((this.appVersion == null) ? (that.appVersion == null) : this.appVersion.equals(that.appVersion)) && ((this.log == null) ? (that.log == null) : this.log.equals(that.log));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is recomputed only until the flag is set; a racing thread may compute it too but
    // gets the same value.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= ((title == null) ? 0 : title.hashCode());
      h *= 1000003;
      h ^= ((description == null) ? 0 : description.hashCode());
      h *= 1000003;
      h ^= ((oSName == null) ? 0 : oSName.hashCode());
      h *= 1000003;
      h ^= ((oSVersion == null) ? 0 : oSVersion.hashCode());
      h *= 1000003;
      h ^= ((appVersion == null) ? 0 : appVersion.hashCode());
      h *= 1000003;
      h ^= ((log == null) ? 0 : log.hashCode());
      // The flag is set after the hash is stored, so a reader that sees true never returns the
      // default 0.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  @Override
  public String toString() {
    if ($toString == null) {
      // The log field is printed in full, so the cached string grows with the length of the log.
      $toString = "ReportIssueInputItemType{"
        + "title=" + title + ", "
        + "description=" + description + ", "
        + "oSName=" + oSName + ", "
        + "oSVersion=" + oSVersion + ", "
        + "appVersion=" + appVersion + ", "
        + "log=" + log
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Defaults to absent so that fields the caller never set can be told apart from ones the
     * caller did set.
     */
    private Optional<String> title = Optional.absent();

    private Optional<String> description = Optional.absent();

    private Optional<String> oSName = Optional.absent();

    private Optional<String> oSVersion = Optional.absent();

    private Optional<String> appVersion = Optional.absent();

    private Optional<String> log = Optional.absent();

    Builder() {
    }

    public Builder title(String title) {
      this.title = Optional.present(title);
      return this;
    }

    public Builder description(String description) {
      this.description = Optional.present(description);
      return this;
    }

    public Builder oSName(String oSName) {
      this.oSName = Optional.present(oSName);
      return this;
    }

    public Builder oSVersion(String oSVersion) {
      this.oSVersion = Optional.present(oSVersion);
      return this;
    }

    public Builder appVersion(String appVersion) {
      this.appVersion = Optional.present(appVersion);
      return this;
    }

    public Builder log(String log) {
      this.log = Optional.present(log);
      return this;
    }

    /**
     * Hands the six current values to the constructor; later setter calls do not affect instances
     * already built.
     */
    public ReportIssueInputItemType build() {
      return new ReportIssueInputItemType(title, description, oSName, oSVersion, appVersion, log);
    }
  }
}
