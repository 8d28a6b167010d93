/*
 * Packages one GraphQL mutation that passes an optional ExpiredTransactionInputType and reads back
 * a single Boolean result. The object is built once, either through Builder or directly from an
 * Optional, and is then handed to the Apollo runtime. The runtime takes its id, document and name,
 * serializes transactionInput through the variables adapter, and turns the reply into Data, which
 * wraps one CreateInactivePlatformSubscription. Each class here compares by field values, treating
 * null as a value of its own. Each also caches its hash code and string form after the first call.
 */
package app.velveto.graphql.proxies;

import app.velveto.graphql.proxies.adapter.CreateInactivePlatformSubscriptionMutation_ResponseAdapter;
import app.velveto.graphql.proxies.adapter.CreateInactivePlatformSubscriptionMutation_VariablesAdapter;
import app.velveto.graphql.proxies.selections.CreateInactivePlatformSubscriptionMutationSelections;
import app.velveto.graphql.proxies.type.DsrV2Mutation;
import app.velveto.graphql.proxies.type.ExpiredTransactionInputType;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

/**
 * Registers an inactive subscription for a purchase that did not complete.
 */
@SuppressWarnings({"unused", "RedundantSuppression", "filename"})
public class CreateInactivePlatformSubscriptionMutation implements Mutation<CreateInactivePlatformSubscriptionMutation.Data> {
  // Returned by id() as this operation's identifier: the sha256 of OPERATION_DOCUMENT. Keep the
  // two paired.
  public static final String OPERATION_ID = "db066d3714356b5702025ccab64dcc26e63e7394e0d5f18624a3895e6e343676";

  // The alias repeats the field name, as the selections do, so the response key stays
  // createInactivePlatformSubscription.
  public static final String OPERATION_DOCUMENT = "mutation CreateInactivePlatformSubscription($transactionInput: ExpiredTransactionInputType) { createInactivePlatformSubscription: createInactivePlatformSubscription(transactionInput: $transactionInput) { result } }";

  // Must equal the name after "mutation" in OPERATION_DOCUMENT.
  public static final String OPERATION_NAME = "CreateInactivePlatformSubscription";

  // absent leaves $transactionInput out of the variables, while present(null) sends an explicit null.
  public final Optional<ExpiredTransactionInputType> transactionInput;

  // Accepts the Optional untouched. Passing Optional.absent() here matches what Builder produces
  // when transactionInput is never set.
  public CreateInactivePlatformSubscriptionMutation(Optional<ExpiredTransactionInputType> transactionInput) {
    this.transactionInput = transactionInput;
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
    // Hands serialization to the shared variables adapter instance, with this operation as the
    // source of transactionInput; the withDefaultValues flag passes straight through.
    CreateInactivePlatformSubscriptionMutation_VariablesAdapter.INSTANCE.serializeVariables(jsonWriter, this,
        customScalarAdapters, withDefaultValues);
  }

  @Override
  public Adapter<Data> adapter() {
    // Replies are parsed by CreateInactivePlatformSubscriptionMutation_ResponseAdapter.Data inside
    // an ObjectAdapter created unbuffered, and a new wrapper is made on each call.
    return new ObjectAdapter<>(CreateInactivePlatformSubscriptionMutation_ResponseAdapter.Data.INSTANCE, false);
  }

  @Override
  public CompiledField rootField() {
    // The root field is named data and typed as DsrV2Mutation. Its children come from the
    // selections class and must name the same fields as OPERATION_DOCUMENT, or the tree and the
    // reply will differ.
    return new CompiledField.Builder("data", DsrV2Mutation.type)
      .selections(CreateInactivePlatformSubscriptionMutationSelections.__root)
      .build();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateInactivePlatformSubscriptionMutation) {
      CreateInactivePlatformSubscriptionMutation that = (CreateInactivePlatformSubscriptionMutation) o;
      // Another class, or null, falls through to false. Two operations whose transactionInput are
      // equal Optionals, or are both null, compare equal; this relies on
      // ExpiredTransactionInputType's own equals.
      return (this.transactionInput == null ? that.transactionInput == null : this.transactionInput.equals(that.transactionInput));
    }
    return false;
  }

  private transient volatile boolean $hashCodeMemoized;

  private transient volatile int $hashCode;

  @Override
  public int hashCode() {
    // Uses the same scheme as the other operations, 1 times 1000003 XORed with the input's hash.
    // An operation holding a null Optional therefore hashes to 1000003.
    if (!$hashCodeMemoized) {
      int h$ = 1;
      h$ *= 1000003;
      h$ ^= transactionInput == null ? 0 : transactionInput.hashCode();
      $hashCode = h$;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  private transient volatile String $toString;

  @Override
  public String toString() {
    if ($toString == null) {
      // The text shows the Optional's own string form, or the word null when the field is null.
      $toString = "CreateInactivePlatformSubscriptionMutation{"
        + "transactionInput=" + transactionInput
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private Optional<ExpiredTransactionInputType> transactionInput = Optional.absent();

    Builder() {
    }

    /**
     * Wraps the argument with Optional.present, so a null argument still sends transactionInput as
     * an explicit null instead of omitting it.
     */
    public Builder transactionInput(ExpiredTransactionInputType transactionInput) {
      this.transactionInput = Optional.present(transactionInput);
      return this;
    }

    public CreateInactivePlatformSubscriptionMutation build() {
      // Passes the current Optional to the constructor. A Builder can be used again, and each
      // build returns a new operation holding the value as it stands at that moment.
      return new CreateInactivePlatformSubscriptionMutation(transactionInput);
    }
  }

  // The adapter requires result, so it is never null once parsed.
  public static class CreateInactivePlatformSubscription {
    public Boolean result;

    public CreateInactivePlatformSubscription(Boolean result) {
      this.result = result;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateInactivePlatformSubscription) {
        CreateInactivePlatformSubscription that = (CreateInactivePlatformSubscription) o;
        return (this.result == null ? that.result == null : this.result.equals(that.result));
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
        // A true result gives 1000003 ^ 1231 = 1001100, a false result gives 1000003 ^ 1237 =
        // 1001110, and a null result gives 1000003.
        h$ ^= result == null ? 0 : result.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      // result is public and mutable, so set it before the first toString or hashCode call; both
      // cached values are kept from then on.
      if ($toString == null) {
        $toString = "CreateInactivePlatformSubscription{"
          + "result=" + result
          + "}";
      }
      return $toString;
    }
  }

  // Holds the single root result under the response key createInactivePlatformSubscription.
  public static class Data implements Mutation.Data {
    public CreateInactivePlatformSubscription createInactivePlatformSubscription;

    public Data(CreateInactivePlatformSubscription createInactivePlatformSubscription) {
      this.createInactivePlatformSubscription = createInactivePlatformSubscription;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Equal only when both wrap equal CreateInactivePlatformSubscription values, or when both
        // hold null.
        return (this.createInactivePlatformSubscription == null ? that.createInactivePlatformSubscription == null : this.createInactivePlatformSubscription.equals(that.createInactivePlatformSubscription));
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
        // Calls the nested result's own memoized hashCode, so computing this value also fills that
        // cache whenever the nested object is present.
        h$ ^= createInactivePlatformSubscription == null ? 0 : createInactivePlatformSubscription.hashCode();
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
          + "createInactivePlatformSubscription=" + createInactivePlatformSubscription
          + "}";
      }
      return $toString;
    }
  }
}
