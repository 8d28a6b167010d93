/*
 * Describes one GraphQL mutation that sends an optional Boolean and reads back whether the risk is
 * acknowledged. A caller builds the operation through Builder or the constructor. The Apollo
 * runtime then asks it for its id, document and name, writes the variables through the variables
 * adapter, and parses the reply with the response adapter into Data, which holds one
 * AcknowledgeRisk. The three classes share one pattern: a null-aware equals, plus a hash code and
 * a string text that are each computed on the first call and then cached in transient volatile
 * fields.
 */
package app.velveto.graphql.proxies;

import app.velveto.graphql.proxies.adapter.AcknowledgeRiskMutation_ResponseAdapter;
import app.velveto.graphql.proxies.adapter.AcknowledgeRiskMutation_VariablesAdapter;
import app.velveto.graphql.proxies.selections.AcknowledgeRiskMutationSelections;
import app.velveto.graphql.proxies.type.DsrV2Mutation;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

/**
 * Records the user's answer to the risk notice.
 */
@SuppressWarnings({"unused", "RedundantSuppression", "filename"})
public class AcknowledgeRiskMutation implements Mutation<AcknowledgeRiskMutation.Data> {
  // Returned by id() as this operation's identifier: the sha256 of OPERATION_DOCUMENT. Keep the
  // two paired.
  public static final String OPERATION_ID = "78a98973dd172df711660a49a1b63105a2a8d6e8b14be11d24bdc3af80f9f795";

  // The alias acknowledgeRisk: acknowledgeRisk repeats the field name, as the selections do, so
  // the response key stays acknowledgeRisk.
  public static final String OPERATION_DOCUMENT = "mutation AcknowledgeRisk($acknowledgeInput: Boolean) { acknowledgeRisk: acknowledgeRisk(acknowledgeInput: $acknowledgeInput) { isRiskAcknowledged } }";

  // Must equal the name after "mutation" in OPERATION_DOCUMENT.
  public static final String OPERATION_NAME = "AcknowledgeRisk";

  // absent leaves $acknowledgeInput out of the variables, while present(null) sends an explicit null.
  public final Optional<Boolean> acknowledgeInput;

  // Keeps the Optional as given. equals and hashCode tolerate a null reference here, and Builder
  // always supplies a non-null absent or present value.
  public AcknowledgeRiskMutation(Optional<Boolean> acknowledgeInput) {
    this.acknowledgeInput = acknowledgeInput;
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
    // Delegates to the variables adapter's single instance and passes this, so the adapter reads
    // acknowledgeInput from this operation; withDefaultValues is forwarded unchanged.
    AcknowledgeRiskMutation_VariablesAdapter.INSTANCE.serializeVariables(jsonWriter, this,
        customScalarAdapters, withDefaultValues);
  }

  @Override
  public Adapter<Data> adapter() {
    // Wraps the response adapter for Data in a new ObjectAdapter on each call; the false argument
    // leaves that wrapper unbuffered.
    return new ObjectAdapter<>(AcknowledgeRiskMutation_ResponseAdapter.Data.INSTANCE, false);
  }

  @Override
  public CompiledField rootField() {
    // Describes the response tree from a root field named data, typed as the mutation root
    // DsrV2Mutation, with its children taken from AcknowledgeRiskMutationSelections.__root.
    return new CompiledField.Builder("data", DsrV2Mutation.type)
      .selections(AcknowledgeRiskMutationSelections.__root)
      .build();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AcknowledgeRiskMutation) {
      AcknowledgeRiskMutation that = (AcknowledgeRiskMutation) o;
      // Two operations are equal when their Optional inputs are equal or both are null; instanceof
      // already rejects a null argument or another class.
      return (this.acknowledgeInput == null ? that.acknowledgeInput == null : this.acknowledgeInput.equals(that.acknowledgeInput));
    }
    return false;
  }

  private transient volatile boolean $hashCodeMemoized;

  private transient volatile int $hashCode;

  @Override
  public int hashCode() {
    // Computed only on the first call: h starts at 1, is multiplied by 1000003 and then XORed with
    // the input's hash, so a null input gives 1000003.
    if (!$hashCodeMemoized) {
      int h$ = 1;
      h$ *= 1000003;
      h$ ^= acknowledgeInput == null ? 0 : acknowledgeInput.hashCode();
      // The value is stored before the flag is set. Both fields are volatile, so a thread that
      // sees the flag set also sees the stored hash; two threads racing here both compute the same
      // number.
      $hashCode = h$;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  private transient volatile String $toString;

  @Override
  public String toString() {
    // Built from the field on the first call and reused after that; the field is final, so the
    // text cannot go out of step with it.
    if ($toString == null) {
      $toString = "AcknowledgeRiskMutation{"
        + "acknowledgeInput=" + acknowledgeInput
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private Optional<Boolean> acknowledgeInput = Optional.absent();

    Builder() {
    }

    /**
     * Any call, even with null, marks the variable present and sends that value. Leave the method
     * uncalled to keep $acknowledgeInput out of the request.
     */
    public Builder acknowledgeInput(Boolean acknowledgeInput) {
      this.acknowledgeInput = Optional.present(acknowledgeInput);
      return this;
    }

    public AcknowledgeRiskMutation build() {
      return new AcknowledgeRiskMutation(acknowledgeInput);
    }
  }

  // The adapter requires isRiskAcknowledged, so it is never null once parsed.
  public static class AcknowledgeRisk {
    public Boolean isRiskAcknowledged;

    public AcknowledgeRisk(Boolean isRiskAcknowledged) {
      this.isRiskAcknowledged = isRiskAcknowledged;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof AcknowledgeRisk) {
        AcknowledgeRisk that = (AcknowledgeRisk) o;
        return (this.isRiskAcknowledged == null ? that.isRiskAcknowledged == null : this.isRiskAcknowledged.equals(that.isRiskAcknowledged));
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
        // Boolean true hashes to 1231, so the result is 1000003 ^ 1231 = 1001100; false hashes to
        // 1237 and gives 1001110, and null gives 1000003.
        h$ ^= isRiskAcknowledged == null ? 0 : isRiskAcknowledged.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      // The field is public and not final, so assign it before the first call; the cached text is
      // not rebuilt later.
      if ($toString == null) {
        $toString = "AcknowledgeRisk{"
          + "isRiskAcknowledged=" + isRiskAcknowledged
          + "}";
      }
      return $toString;
    }
  }

  // Holds the single root result under the response key acknowledgeRisk.
  public static class Data implements Mutation.Data {
    public AcknowledgeRisk acknowledgeRisk;

    public Data(AcknowledgeRisk acknowledgeRisk) {
      this.acknowledgeRisk = acknowledgeRisk;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Equal when both wrap equal AcknowledgeRisk values or both hold null; the comparison uses
        // AcknowledgeRisk.equals.
        return (this.acknowledgeRisk == null ? that.acknowledgeRisk == null : this.acknowledgeRisk.equals(that.acknowledgeRisk));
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
        // Calls the nested object's hashCode, so computing this hash also fills the nested cache
        // when acknowledgeRisk is not null.
        h$ ^= acknowledgeRisk == null ? 0 : acknowledgeRisk.hashCode();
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
          + "acknowledgeRisk=" + acknowledgeRisk
          + "}";
      }
      return $toString;
    }
  }
}
