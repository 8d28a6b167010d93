/*
 * Describes one GraphQL query for the Apollo client: it holds the optional platformName variable
 * and returns the fixed document, id and name whenever the client asks for them. Writing the
 * variables goes to the variables adapter singleton, and reading the response goes to the Data
 * response adapter wrapped in an ObjectAdapter. The response is a Data holding a
 * PlatformSubscriptionCheck with its Boolean flag. Builder starts with the variable absent. Each
 * of the three classes caches its hashCode and toString after the first call.
 */
package app.velveto.graphql.proxies;

import app.velveto.graphql.proxies.adapter.PlatformSubscriptionCheckQuery_ResponseAdapter;
import app.velveto.graphql.proxies.adapter.PlatformSubscriptionCheckQuery_VariablesAdapter;
import app.velveto.graphql.proxies.selections.PlatformSubscriptionCheckQuerySelections;
import app.velveto.graphql.proxies.type.DsrV2Query;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

/**
 * Asks whether the user holds a subscription bought on another platform.
 */
@SuppressWarnings({"unused", "RedundantSuppression", "filename"})
public class PlatformSubscriptionCheckQuery implements Query<PlatformSubscriptionCheckQuery.Data> {
  // Returned by id() as this operation's identifier: the sha256 of OPERATION_DOCUMENT. Keep the
  // two paired.
  public static final String OPERATION_ID = "afb6113dd86c2cf1dda3147e05d4936e5e5bdb34ea8156b96078a558e3327c16";

  // $platformName is nullable, so it is held as an Optional.
  public static final String OPERATION_DOCUMENT = "query PlatformSubscriptionCheck($platformName: String) { platformSubscriptionCheck(platformName: $platformName) { hasOtherPlatformSubscription } }";

  // Must equal the name after "query" in OPERATION_DOCUMENT.
  public static final String OPERATION_NAME = "PlatformSubscriptionCheck";

  // absent leaves $platformName out of the variables, while present(null) sends an explicit null.
  public final Optional<String> platformName;

  // The Optional is stored as given; equals and hashCode also accept a null here.
  public PlatformSubscriptionCheckQuery(Optional<String> platformName) {
    this.platformName = platformName;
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
  public void serializeVariables(JsonWriter jsonWriter, CustomScalarAdapters customScalarAdapters,
      boolean withDefaultValues) throws IOException {
    // Passes this query instance to the adapter, so the variables written come from this object's
    // state.
    PlatformSubscriptionCheckQuery_VariablesAdapter.INSTANCE.serializeVariables(jsonWriter, this,
        customScalarAdapters, withDefaultValues);
  }

  @Override
  public Adapter<Data> adapter() {
    // Builds a new ObjectAdapter on every call, but it wraps the one shared Data adapter instance.
    return new ObjectAdapter<>(PlatformSubscriptionCheckQuery_ResponseAdapter.Data.INSTANCE, false);
  }

  @Override
  public CompiledField rootField() {
    // The root field is named "data" and typed DsrV2Query, and its child selections come from the
    // generated selections class.
    return new CompiledField.Builder("data", DsrV2Query.type)
      .selections(PlatformSubscriptionCheckQuerySelections.__root)
      .build();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PlatformSubscriptionCheckQuery) {
      PlatformSubscriptionCheckQuery that = (PlatformSubscriptionCheckQuery) o;
      // Optional compares presence and value, so a query with platformName absent is not equal to
      // one with present(null).
      return (this.platformName == null ? that.platformName == null : this.platformName.equals(that.platformName));
    }
    return false;
  }

  private transient volatile boolean $hashCodeMemoized;

  private transient volatile int $hashCode;

  @Override
  public int hashCode() {
    // The hash is computed only on the first call; platformName is final, so the cached value
    // stays correct. Two threads may both compute it, but they reach the same number.
    if (!$hashCodeMemoized) {
      int h$ = 1;
      h$ *= 1000003;
      // With platformName null the result is 1 * 1000003 ^ 0 = 1000003.
      h$ ^= platformName == null ? 0 : platformName.hashCode();
      $hashCode = h$;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  private transient volatile String $toString;

  @Override
  public String toString() {
    // Built once and reused, which holds because platformName is final.
    if ($toString == null) {
      $toString = "PlatformSubscriptionCheckQuery{"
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
     * Starts absent, so build() without a platformName(...) call leaves the variable out, while
     * platformName(null) makes it present(null).
     */
    private Optional<String> platformName = Optional.absent();

    Builder() {
    }

    public Builder platformName(String platformName) {
      // The value is always wrapped as present, so this setter cannot put the builder back to
      // absent.
      this.platformName = Optional.present(platformName);
      return this;
    }

    public PlatformSubscriptionCheckQuery build() {
      return new PlatformSubscriptionCheckQuery(platformName);
    }
  }

  // Holds the single root result under the response key platformSubscriptionCheck.
  public static class Data implements Query.Data {
    public PlatformSubscriptionCheck platformSubscriptionCheck;

    public Data(PlatformSubscriptionCheck platformSubscriptionCheck) {
      this.platformSubscriptionCheck = platformSubscriptionCheck;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return (this.platformSubscriptionCheck == null ? that.platformSubscriptionCheck == null : this.platformSubscriptionCheck.equals(that.platformSubscriptionCheck));
      }
      return false;
    }

    private transient volatile boolean $hashCodeMemoized;

    private transient volatile int $hashCode;

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h$ = 1;
        h$ *= 1000003;
        // Gives 1000003 when there is no nested result, and otherwise 1000003 XOR the nested
        // object's hash.
        h$ ^= platformSubscriptionCheck == null ? 0 : platformSubscriptionCheck.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "platformSubscriptionCheck=" + platformSubscriptionCheck
          + "}";
      }
      return $toString;
    }
  }

  // The adapter requires hasOtherPlatformSubscription, so it is never null once parsed.
  public static class PlatformSubscriptionCheck {
    public Boolean hasOtherPlatformSubscription;

    public PlatformSubscriptionCheck(Boolean hasOtherPlatformSubscription) {
      this.hasOtherPlatformSubscription = hasOtherPlatformSubscription;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof PlatformSubscriptionCheck) {
        PlatformSubscriptionCheck that = (PlatformSubscriptionCheck) o;
        // Compares the boxed Boolean by value, so two separately parsed TRUE results are equal.
        return (this.hasOtherPlatformSubscription == null ? that.hasOtherPlatformSubscription == null : this.hasOtherPlatformSubscription.equals(that.hasOtherPlatformSubscription));
      }
      return false;
    }

    private transient volatile boolean $hashCodeMemoized;

    private transient volatile int $hashCode;

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h$ = 1;
        h$ *= 1000003;
        // For a TRUE flag this is 1000003 ^ 1231, since Boolean.TRUE.hashCode() is 1231.
        h$ ^= hasOtherPlatformSubscription == null ? 0 : hasOtherPlatformSubscription.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "PlatformSubscriptionCheck{"
          + "hasOtherPlatformSubscription=" + hasOtherPlatformSubscription
          + "}";
      }
      return $toString;
    }
  }
}
