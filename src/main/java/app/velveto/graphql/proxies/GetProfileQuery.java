/*
 * Describes one GraphQL query that reads a user profile, given an optional ProfileInputItemType
 * input, along with the classes its reply is read into. The query object holds only that input.
 * id(), document() and name() return fixed constants, serializeVariables delegates to a variables
 * adapter, and adapter() and rootField() lead to the response adapter and selection tree that
 * build a Data holding one Profile. Each class caches its toString text and hashCode on first use
 * and compares all of its fields in equals.
 */
package app.velveto.graphql.proxies;

import app.velveto.graphql.proxies.adapter.GetProfileQuery_ResponseAdapter;
import app.velveto.graphql.proxies.adapter.GetProfileQuery_VariablesAdapter;
import app.velveto.graphql.proxies.selections.GetProfileQuerySelections;
import app.velveto.graphql.proxies.type.DsrV2Query;
import app.velveto.graphql.proxies.type.ProfileInputItemType;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

/**
 * GraphQL Library Operation COMPONENTS
 * <ul>
 *  <li> GetProfileQuery </li>
 * </ul><br>
 * <p><b>Query document</b><pre>
 *      <i>"query GetProfile($profileInput: ProfileInputItemType) { profile(profileInput: $profileInput) { email userId userName subscriptionId subscriptionName subscriptionPayedUntil subscriptionGraceUntil fullName } }"</i>
 * </pre></p>
 */
public class GetProfileQuery implements Query<GetProfileQuery.Data> {

  /**
   * Opaque identifier returned by id(); nothing here derives it from OPERATION_DOCUMENT or checks
   * the two against each other.
   */
  public static final String OPERATION_ID = "67677543342d285b296c6f5c6ae9609d86fb112c829f0adfe1f4eb5650f1e4bf";

  /**
   * Returned by document(). Parsing of the reply is done by the adapter from adapter(), so
   * changing this text alone does not change the Profile fields.
   */
  public static final String OPERATION_DOCUMENT =
      "query GetProfile($profileInput: ProfileInputItemType) { profile(profileInput: $profileInput) { email userId userName subscriptionId subscriptionName subscriptionPayedUntil subscriptionGraceUntil fullName } }";

  public static final String OPERATION_NAME = "GetProfile";

  /**
   * Absent unless the builder's setter was called. A null Optional passed straight to the
   * constructor is also tolerated by equals, hashCode and toString.
   */
  public final Optional<ProfileInputItemType> profileInput;

  private transient volatile String $toString;

  private transient volatile int $hashCode;

  private transient volatile boolean $hashCodeMemoized;

  public GetProfileQuery(Optional<ProfileInputItemType> profileInput) {
    this.profileInput = profileInput;
  }

  @Override
  public String id() {
    return OPERATION_ID;
  }

  @Override
  public String document() {
    return OPERATION_DOCUMENT;
  }

  @Override
  public String name() {
    return OPERATION_NAME;
  }

  @Override
  public void serializeVariables(JsonWriter writer,
      CustomScalarAdapters customScalarAdapters, boolean withDefaultValues) throws IOException {
    // Writing the variables JSON, including how profileInput's own fields are written, is left
    // wholly to the variables adapter.
    GetProfileQuery_VariablesAdapter.INSTANCE.serializeVariables(writer, this, customScalarAdapters, withDefaultValues);
  }

  @Override
  public Adapter<Data> adapter() {
    // Each call makes a new wrapper around the one shared Data adapter instance.
    return new ObjectAdapter<Data>(GetProfileQuery_ResponseAdapter.Data.INSTANCE, false);
  }

  @Override
  public CompiledField rootField() {
    // A fresh root field named data of type DsrV2Query is built on each call, carrying
    // GetProfileQuerySelections.__root.
    return new CompiledField.Builder(
        "data",
        DsrV2Query.type
    ).selections(GetProfileQuerySelections.__root).build();
  }

  @Override
  public String toString() {
    // Threads that race here build identical text, so a repeated build changes nothing visible.
    if ($toString == null) {
      $toString = "GetProfileQuery{"
        + "profileInput=" + profileInput
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GetProfileQuery) {
      GetProfileQuery that = (GetProfileQuery) o;
      // Only profileInput is compared, via Optional.equals, so it relies on ProfileInputItemType's
      // own equals.
      return (this.profileInput==null ? that.profileInput==null : this.profileInput.equals(that.profileInput));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // With a null profileInput the cached hash is 1 * 1000003 ^ 0 = 1000003.
      int h = 1;
      h *= 1000003;
      h ^= (profileInput == null) ? 0 : profileInput.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Starts as absent, so build() without calling profileInput(...) yields a query with no input
     * supplied.
     */
    private Optional<ProfileInputItemType> profileInput = Optional.absent();

    Builder() {
    }

    public Builder profileInput(ProfileInputItemType profileInput) {
      // A later call replaces an earlier one, and null is wrapped as a present value rather than
      // treated as absent.
      this.profileInput = Optional.present(profileInput);
      return this;
    }

    public GetProfileQuery build() {
      return new GetProfileQuery(profileInput);
    }
  }

  /**
   * The user profile as read from the reply. Fields are public and mutable, but toString and
   * hashCode keep their first result, so later changes to any field do not show in the cached text
   * or hash.
   */
  public static class Profile {
    public String email;

    public Object userId;

    public String userName;

    public Object subscriptionId;

    public String subscriptionName;

    public Object subscriptionPayedUntil;

    public Object subscriptionGraceUntil;

    public String fullName;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Profile(String email, Object userId, String userName, Object subscriptionId,
        String subscriptionName, Object subscriptionPayedUntil, Object subscriptionGraceUntil,
        String fullName) {
      this.email = email;
      this.userId = userId;
      this.userName = userName;
      this.subscriptionId = subscriptionId;
      this.subscriptionName = subscriptionName;
      this.subscriptionPayedUntil = subscriptionPayedUntil;
      this.subscriptionGraceUntil = subscriptionGraceUntil;
      this.fullName = fullName;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Profile{"
          + "email=" + email + ", "
          + "userId=" + userId + ", "
          + "userName=" + userName + ", "
          + "subscriptionId=" + subscriptionId + ", "
          + "subscriptionName=" + subscriptionName + ", "
          + "subscriptionPayedUntil=" + subscriptionPayedUntil + ", "
          + "subscriptionGraceUntil=" + subscriptionGraceUntil + ", "
          + "fullName=" + fullName
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Profile) {
        Profile that = (Profile) o;
        // All eight fields must match, each compared with the same null-aware test; the
        // Object-typed fields rely on whatever equals their runtime class provides.
        return (this.email==null ? that.email==null : this.email.equals(that.email))
         && (this.userId==null ? that.userId==null : this.userId.equals(that.userId))
         && (this.userName==null ? that.userName==null : this.userName.equals(that.userName))
         && (this.subscriptionId==null ? that.subscriptionId==null : this.subscriptionId.equals(that.subscriptionId))
         && (this.subscriptionName==null ? that.subscriptionName==null : this.subscriptionName.equals(that.subscriptionName))
         && (this.subscriptionPayedUntil==null ? that.subscriptionPayedUntil==null : this.subscriptionPayedUntil.equals(that.subscriptionPayedUntil))
         && (this.subscriptionGraceUntil==null ? that.subscriptionGraceUntil==null : this.subscriptionGraceUntil.equals(that.subscriptionGraceUntil))
         && (this.fullName==null ? that.fullName==null : this.fullName.equals(that.fullName));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field is folded in as h = (h * 1000003) ^ fieldHash with int overflow; when all
        // eight fields are null, the result is 1000003 to the eighth power modulo 2^32.
        int h = 1;
        h *= 1000003;
        h ^= (email == null) ? 0 : email.hashCode();
        h *= 1000003;
        h ^= (userId == null) ? 0 : userId.hashCode();
        h *= 1000003;
        h ^= (userName == null) ? 0 : userName.hashCode();
        h *= 1000003;
        h ^= (subscriptionId == null) ? 0 : subscriptionId.hashCode();
        h *= 1000003;
        h ^= (subscriptionName == null) ? 0 : subscriptionName.hashCode();
        h *= 1000003;
        h ^= (subscriptionPayedUntil == null) ? 0 : subscriptionPayedUntil.hashCode();
        h *= 1000003;
        h ^= (subscriptionGraceUntil == null) ? 0 : subscriptionGraceUntil.hashCode();
        h *= 1000003;
        h ^= (fullName == null) ? 0 : fullName.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
  }

  /**
   * Top-level reply holder for this query, wrapping its single profile field.
   */
  public static class Data implements Query.Data {
    public Profile profile;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(Profile profile) {
      this.profile = profile;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "profile=" + profile
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Equality is delegated to Profile.equals, so two Data objects match exactly when their
        // profiles match field by field or both are null.
        return (this.profile==null ? that.profile==null : this.profile.equals(that.profile));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // A null profile leaves h at 1000003; otherwise that value is XORed with the profile's own
        // cached hash.
        h ^= (profile == null) ? 0 : profile.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
  }
}
