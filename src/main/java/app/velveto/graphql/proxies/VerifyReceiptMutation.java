/*
 * Sends a GraphQL mutation that submits an optional receipt input to verifyReceipt and reads back
 * only an error string. The single input is held as an Apollo Optional. The builder leaves it
 * absent unless receiptInput is called, and serializeVariables hands it to the variables adapter.
 * adapter() and rootField() read the response into Data, which wraps one VerifyReceipt, and
 * equality and hashing depend only on the input.
 */
package app.velveto.graphql.proxies;

import app.velveto.graphql.proxies.adapter.VerifyReceiptMutation_ResponseAdapter;
import app.velveto.graphql.proxies.adapter.VerifyReceiptMutation_VariablesAdapter;
import app.velveto.graphql.proxies.selections.VerifyReceiptMutationSelections;
import app.velveto.graphql.proxies.type.DsrV2Mutation;
import app.velveto.graphql.proxies.type.ReceiptInputItemType;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

@SuppressWarnings({"unused", "RedundantSuppression", "filename"})
public class VerifyReceiptMutation implements Mutation<VerifyReceiptMutation.Data> {
  public static final String OPERATION_ID = "f7e3f24346c36925517a04fdf683be28d001f5a23da2e55c104a69ce51348762";

  // The variable has no !, so it may be omitted. The field is aliased to its own name, so the JSON
  // key stays verifyReceipt. Only error is selected, so no other field comes back.
  public static final String OPERATION_DOCUMENT = "mutation verifyReceipt($receiptInput: ReceiptInputItemType) { verifyReceipt: verifyReceipt(receiptInput: $receiptInput) { error } }";

  public static final String OPERATION_NAME = "verifyReceipt";

  // Absent means the variable was not set, which differs from a present value.
  public final Optional<ReceiptInputItemType> receiptInput;

  public VerifyReceiptMutation(Optional<ReceiptInputItemType> receiptInput) {
    this.receiptInput = receiptInput;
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
    // The shared variables adapter writes the variables, reading receiptInput from this object and
    // passing withDefaultValues through unchanged.
    VerifyReceiptMutation_VariablesAdapter.INSTANCE.serializeVariables(jsonWriter, this,
        customScalarAdapters, withDefaultValues);
  }

  @Override
  public Adapter<Data> adapter() {
    return new ObjectAdapter<>(VerifyReceiptMutation_ResponseAdapter.Data.INSTANCE, false);
  }

  @Override
  public CompiledField rootField() {
    // Rooted at the mutation type rather than the query type, matching the mutation keyword in the
    // document.
    return new CompiledField.Builder("data", DsrV2Mutation.type)
      .selections(VerifyReceiptMutationSelections.__root)
      .build();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VerifyReceiptMutation) {
      VerifyReceiptMutation that = (VerifyReceiptMutation) o;
      // Compares the single input in a null-safe way, so two null inputs count as equal.
      return (this.receiptInput == null ? that.receiptInput == null : this.receiptInput.equals(that.receiptInput));
    }
    return false;
  }

  private transient volatile boolean $hashCodeMemoized;

  private transient volatile int $hashCode;

  @Override
  public int hashCode() {
    // With receiptInput null: 1 * 1000003 = 1000003, and XOR 0 leaves 1000003; otherwise the
    // Optional's own hash is XORed in.
    if (!$hashCodeMemoized) {
      int h$ = 1;
      h$ *= 1000003;
      h$ ^= receiptInput == null ? 0 : receiptInput.hashCode();
      $hashCode = h$;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  private transient volatile String $toString;

  @Override
  public String toString() {
    if ($toString == null) {
      // Built lazily and kept; receiptInput is final, so a racing second build produces the same
      // text.
      $toString = "VerifyReceiptMutation{"
        + "receiptInput=" + receiptInput
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Starts absent, so calling build() without receiptInput keeps the variable unset.
     */
    private Optional<ReceiptInputItemType> receiptInput = Optional.absent();

    Builder() {
    }

    public Builder receiptInput(ReceiptInputItemType receiptInput) {
      // Wraps the argument as present, which marks the variable as set.
      this.receiptInput = Optional.present(receiptInput);
      return this;
    }

    public VerifyReceiptMutation build() {
      return new VerifyReceiptMutation(receiptInput);
    }
  }

  // The response root holding the verifyReceipt result. Its public field can be reassigned, but
  // hashCode and toString keep their first result.
  public static class Data implements Mutation.Data {
    public VerifyReceipt verifyReceipt;

    public Data(VerifyReceipt verifyReceipt) {
      this.verifyReceipt = verifyReceipt;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return (this.verifyReceipt == null ? that.verifyReceipt == null : this.verifyReceipt.equals(that.verifyReceipt));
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
        h$ ^= verifyReceipt == null ? 0 : verifyReceipt.hashCode();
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
          + "verifyReceipt=" + verifyReceipt
          + "}";
      }
      return $toString;
    }
  }

  // Carries the single selected field, error, as read by the response adapter.
  public static class VerifyReceipt {
    public String error;

    public VerifyReceipt(String error) {
      this.error = error;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof VerifyReceipt) {
        VerifyReceipt that = (VerifyReceipt) o;
        return (this.error == null ? that.error == null : this.error.equals(that.error));
      }
      return false;
    }

    private transient volatile boolean $hashCodeMemoized;

    private transient volatile int $hashCode;

    @Override
    public int hashCode() {
      // Computed once and kept; with error null the result is 1000003, as in the mutation's own
      // hashCode.
      if (!$hashCodeMemoized) {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= error == null ? 0 : error.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "VerifyReceipt{"
          + "error=" + error
          + "}";
      }
      return $toString;
    }
  }
}
