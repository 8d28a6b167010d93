/*
 * Turns GraphQL enum strings into shared constant instances. Any string outside the known list
 * becomes a fresh UNKNOWN__ that keeps the raw value instead of failing. Known constants rely on
 * the inherited identity equality, while UNKNOWN__ instances compare by their raw string.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.EnumType;

import java.util.Arrays;
import java.util.Objects;

public class ContributorType {
  /**
   * This list of seven values must stay in step with the constants and the switch in safeValueOf.
   */
  public static EnumType type = new EnumType("ContributorType", Arrays.asList("ADDITIONAL_ARTIST", "ARTIST", "AUTHOR", "COMPOSER", "ORIGINAL_ARTIST", "ORIGINAL_PUBLISHER", "PUBLISHER"));

  public String rawValue;

  private ContributorType(String rawValue) {
    this.rawValue = rawValue;
  }

  public static ContributorType ADDITIONAL_ARTIST = new ContributorType("ADDITIONAL_ARTIST");

  public static ContributorType ARTIST = new ContributorType("ARTIST");

  public static ContributorType AUTHOR = new ContributorType("AUTHOR");

  public static ContributorType COMPOSER = new ContributorType("COMPOSER");

  public static ContributorType ORIGINAL_ARTIST = new ContributorType("ORIGINAL_ARTIST");

  public static ContributorType ORIGINAL_PUBLISHER = new ContributorType("ORIGINAL_PUBLISHER");

  public static ContributorType PUBLISHER = new ContributorType("PUBLISHER");

  /**
   * A null argument throws NullPointerException from requireNonNull before the switch runs. For
   * example, "ARTIST" returns the shared ARTIST constant, but "ARTIST " with a trailing space
   * yields UNKNOWN__("ARTIST ").
   */
  public static ContributorType safeValueOf(String rawValue) {
    switch(Objects.requireNonNull(rawValue)) {
      case "ADDITIONAL_ARTIST":
        return ADDITIONAL_ARTIST;
      case "ARTIST":
        return ARTIST;
      case "AUTHOR":
        return AUTHOR;
      case "COMPOSER":
        return COMPOSER;
      case "ORIGINAL_ARTIST":
        return ORIGINAL_ARTIST;
      case "ORIGINAL_PUBLISHER":
        return ORIGINAL_PUBLISHER;
      case "PUBLISHER":
        return PUBLISHER;
      default:
        // Each call allocates a new instance, so two unknowns with the same value are not ==.
        // Compare them with equals.
        return new UNKNOWN__(rawValue);
    }
  }

  public static class UNKNOWN__ extends ContributorType {
    private UNKNOWN__(String rawValue) {
      super(rawValue);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      // Only another UNKNOWN__ can match, so an unknown never equals one of the named constants.
      if (!(o instanceof UNKNOWN__)) return false;
      return this.rawValue.equals(((UNKNOWN__)o).rawValue);
    }

    @Override
    public int hashCode() {
      return this.rawValue.hashCode();
    }

    @Override
    public String toString() {
      return "UNKNOWN__(" + this.rawValue + ")";
    }
  }
}
