/*
 * Defines a GraphQL query with no variables that reads the minimum version for one fixed platform.
 * The Apollo runtime takes id, document and name, writes an empty variables section, and decodes
 * the reply through GetVersionQuery_ResponseAdapter into Data, which wraps one Version holding an
 * Integer. Because the query has no fields, all its instances are interchangeable: they equal each
 * other and share the hash code 1. Version and Data compare and hash by their single field and
 * cache those results.
 */
package app.velveto.graphql.proxies;

import app.velveto.graphql.proxies.adapter.GetVersionQuery_ResponseAdapter;
import app.velveto.graphql.proxies.selections.GetVersionQuerySelections;
import app.velveto.graphql.proxies.type.DsrV2Query;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

/**
 * Reads the lowest app version the server still accepts for this platform.
 */
@SuppressWarnings({"unused", "RedundantSuppression", "filename"})
public class GetVersionQuery implements Query<GetVersionQuery.Data> {
  // Returned by id() as this operation's identifier: the sha256 of OPERATION_DOCUMENT. Keep the
  // two paired.
  public static final String OPERATION_ID = "7eb6c7c12bfc40fa1b8c4603ae12fa7beb62d29a9b8e4ac8ef1b7adafb8c705b";

  // Declares no variables: platformName is the literal "google", as GetVersionQuerySelections
  // has it.
  public static final String OPERATION_DOCUMENT = "query GetVersion { version(platformName: \"google\") { minVersion } }";

  // Must equal the name after "query" in OPERATION_DOCUMENT.
  public static final String OPERATION_NAME = "GetVersion";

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
    // Writes nothing because the document declares no variables.
  }

  @Override
  public Adapter<Data> adapter() {
    // Replies are read through the shared Data adapter, wrapped unbuffered in a new ObjectAdapter
    // on each call.
    return new ObjectAdapter<>(GetVersionQuery_ResponseAdapter.Data.INSTANCE, false);
  }

  @Override
  public CompiledField rootField() {
    // The root field is typed as the query root DsrV2Query rather than a mutation root, and its
    // selections come from GetVersionQuerySelections.__root.
    return new CompiledField.Builder("data", DsrV2Query.type)
      .selections(GetVersionQuerySelections.__root)
      .build();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // With no fields to compare, any GetVersionQuery equals any other, which matches the constant
    // hash below.
    if (o instanceof GetVersionQuery) {
      return true;
    }
    return false;
  }

  private transient volatile boolean $hashCodeMemoized;

  private transient volatile int $hashCode;

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // No field enters the hash, so it stays at its starting value, 1, for every instance, in
      // line with equals.
      int h$ = 1;
      $hashCode = h$;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  private transient volatile String $toString;

  @Override
  public String toString() {
    if ($toString == null) {
      // Always renders as GetVersionQuery{} because there are no fields to print.
      $toString = "GetVersionQuery{"
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  // There is nothing to set, so build() always returns a fresh, state-free query.
  public static final class Builder {
    Builder() {
    }

    public GetVersionQuery build() {
      return new GetVersionQuery();
    }
  }

  // minVersion may be null.
  public static class Version {
    public Integer minVersion;

    public Version(Integer minVersion) {
      this.minVersion = minVersion;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Version) {
        Version that = (Version) o;
        // Integer values are compared with equals, not ==, so two separately boxed values of 128
        // still match.
        return (this.minVersion == null ? that.minVersion == null : this.minVersion.equals(that.minVersion));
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
        // A minVersion of 5 hashes to 1000003 ^ 5 = 1000006; a null minVersion gives 1000003.
        h$ ^= minVersion == null ? 0 : minVersion.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        // minVersion is public and mutable, so set it before the first call; the cached text keeps
        // the value seen then.
        $toString = "Version{"
          + "minVersion=" + minVersion
          + "}";
      }
      return $toString;
    }
  }

  // Holds the single root result under the response key version.
  public static class Data implements Query.Data {
    public Version version;

    public Data(Version version) {
      this.version = version;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Two Data objects match when their Version values match or when both are null.
        return (this.version == null ? that.version == null : this.version.equals(that.version));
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
        // Reuses Version's cached hash, so the first call here also computes that one when version
        // is present.
        h$ ^= version == null ? 0 : version.hashCode();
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
          + "version=" + version
          + "}";
      }
      return $toString;
    }
  }
}
