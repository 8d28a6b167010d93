/*
 * Holds one contributor's name and type as decoded from a GraphQL fragment response. Two instances
 * are equal when both fields match, with null matching null. The hash and string forms are each
 * computed on first use and cached in volatile fields. Because name and type are public and the
 * caches are never cleared, the cached results reflect the field values at the first call.
 */
package app.velveto.graphql.proxies.fragment;

import app.velveto.graphql.proxies.type.ContributorType;

import com.apollographql.apollo.api.Fragment;

public class ContributorFragment implements Fragment.Data {
  public String name;

  public ContributorType type;

  /**
   * Cached toString result; null means it has not been built yet.
   */
  private transient volatile String $toString;

  /**
   * Cached hash, valid only once $hashCodeMemoized is true.
   */
  private transient volatile int $hashCode;

  /**
   * Set after $hashCode is written, so a thread that reads true also sees the stored hash.
   */
  private transient volatile boolean $hashCodeMemoized;

  public ContributorFragment(String name, ContributorType type) {
    this.name = name;
    this.type = type;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof ContributorFragment) {
      ContributorFragment that = (ContributorFragment) o;
      return ((this.name == null) ? (that.name == null) : this.name.equals(that.name))
       && ((this.type == null) ? (that.type == null) : this.type.equals(that.type));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Concurrent first calls may each compute the hash, but they store the same value. Starting at
    // 1, each field multiplies by 1000003 and then XORs in its hash, with 0 for null. With both
    // fields null, 1 * 1000003 = 1000003, and 1000003 * 1000003 wraps in int arithmetic to
    // -721379959.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= (name == null) ? 0 : name.hashCode();
      h *= 1000003;
      h ^= (type == null) ? 0 : type.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  @Override
  public String toString() {
    // Two threads may both build the string, which is harmless because the results are equal.
    if ($toString == null) {
      $toString = "ContributorFragment{"
        + "name=" + name + ", "
        + "type=" + type
      + "}";
    }
    return $toString;
  }
}
