/*
 * Sends a GraphQL query with no variables that calls verifyPassport, with renew fixed to true in
 * its document, and reads back a result string and a token string. Apollo uses id(), document()
 * and name() to identify the operation, and adapter() together with rootField() to read the
 * response into Data, which wraps one VerifyPassport. With no arguments, instances carry no state:
 * all of them compare equal and share the hash 1.
 */
package app.velveto.graphql.proxies;

import app.velveto.graphql.proxies.adapter.VerifyPassportQuery_ResponseAdapter;
import app.velveto.graphql.proxies.selections.VerifyPassportQuerySelections;
import app.velveto.graphql.proxies.type.DsrV2Query;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

@SuppressWarnings({"unused", "RedundantSuppression", "filename"})
public class VerifyPassportQuery implements Query<VerifyPassportQuery.Data> {
  public static final String OPERATION_ID = "e39e42acb3d0de77bbdb6efc0447b7f0a1ca381c02b9a391d830d48df6387879";

  // renew is written into the document as a literal, so callers cannot change it and no variables
  // are sent.
  public static final String OPERATION_DOCUMENT = "query VerifyPassport { verifyPassport(renew: true) { result token } }";

  public static final String OPERATION_NAME = "VerifyPassport";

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

  // Writes nothing, since the operation declares no variables.
  @Override
  public void serializeVariables(JsonWriter jsonWriter, CustomScalarAdapters customScalarAdapters,
      boolean withDefaultValues) throws IOException {
  }

  @Override
  public Adapter<Data> adapter() {
    return new ObjectAdapter<>(VerifyPassportQuery_ResponseAdapter.Data.INSTANCE, false);
  }

  @Override
  public CompiledField rootField() {
    return new CompiledField.Builder("data", DsrV2Query.type)
      .selections(VerifyPassportQuerySelections.__root)
      .build();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any other instance equals this one, since there is no state to compare.
    if (o instanceof VerifyPassportQuery) {
      return true;
    }
    return false;
  }

  private transient volatile boolean $hashCodeMemoized;

  private transient volatile int $hashCode;

  @Override
  public int hashCode() {
    // No fields are mixed in, so the hash is always 1, which is consistent with equals treating
    // all instances as equal.
    if (!$hashCodeMemoized) {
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
      $toString = "VerifyPassportQuery{"
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  // build() takes no input and returns a fresh instance each time; the builder only keeps the same
  // calling style as operations that have arguments.
  public static final class Builder {
    Builder() {
    }

    public VerifyPassportQuery build() {
      return new VerifyPassportQuery();
    }
  }

  // The response root with the single verifyPassport field. The field is public and can be
  // reassigned, while hashCode and toString keep their first result.
  public static class Data implements Query.Data {
    public VerifyPassport verifyPassport;

    public Data(VerifyPassport verifyPassport) {
      this.verifyPassport = verifyPassport;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return (this.verifyPassport == null ? that.verifyPassport == null : this.verifyPassport.equals(that.verifyPassport));
      }
      return false;
    }

    private transient volatile boolean $hashCodeMemoized;

    private transient volatile int $hashCode;

    @Override
    public int hashCode() {
      // With verifyPassport null: 1 * 1000003 = 1000003, and XOR 0 leaves 1000003.
      if (!$hashCodeMemoized) {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= verifyPassport == null ? 0 : verifyPassport.hashCode();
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
          + "verifyPassport=" + verifyPassport
          + "}";
      }
      return $toString;
    }
  }

  // Holds the two string fields selected in the document, result and token, as read by the
  // response adapter.
  public static class VerifyPassport {
    public String result;

    public String token;

    public VerifyPassport(String result, String token) {
      this.result = result;
      this.token = token;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof VerifyPassport) {
        VerifyPassport that = (VerifyPassport) o;
        return (this.result == null ? that.result == null : this.result.equals(that.result))
         && (this.token == null ? that.token == null : this.token.equals(that.token));
      }
      return false;
    }

    private transient volatile boolean $hashCodeMemoized;

    private transient volatile int $hashCode;

    @Override
    public int hashCode() {
      // Mixes result in first and token second, so swapping the two values normally changes the
      // hash.
      if (!$hashCodeMemoized) {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= result == null ? 0 : result.hashCode();
        h$ *= 1000003;
        h$ ^= token == null ? 0 : token.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "VerifyPassport{"
          + "result=" + result + ", "
          + "token=" + token
          + "}";
      }
      return $toString;
    }
  }
}
