/*
 * Wraps one GraphQL mutation that uploads a batch of PlaybackLogInfoInputType entries and reads
 * back a list of entries, each carrying a client entry id. The batch goes in through Builder or
 * the constructor as an Optional list. The Apollo runtime then reads id, document and name, writes
 * $entries through the variables adapter, and decodes the reply into Data, whose insertEntry list
 * holds one InsertEntry per returned item. All classes compare their fields with equals, treating
 * null as a value, and compute their hash code and string text once, on the first call.
 */
package app.velveto.graphql.proxies;

import app.velveto.graphql.proxies.adapter.InternalPushPlaybackLogMutation_ResponseAdapter;
import app.velveto.graphql.proxies.adapter.InternalPushPlaybackLogMutation_VariablesAdapter;
import app.velveto.graphql.proxies.selections.InternalPushPlaybackLogMutationSelections;
import app.velveto.graphql.proxies.type.DsrV2Mutation;
import app.velveto.graphql.proxies.type.PlaybackLogInfoInputType;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Sends playback log entries. The reply lists the client ids of the entries stored.
 */
@SuppressWarnings({"unused", "RedundantSuppression", "filename"})
public class InternalPushPlaybackLogMutation implements Mutation<InternalPushPlaybackLogMutation.Data> {
  // Returned by id() as this operation's identifier: the sha256 of OPERATION_DOCUMENT. Keep the
  // two paired.
  public static final String OPERATION_ID = "9d1af800be4451aed38160e92e59776ad75fa2bcec71433b0e495b68e49303e8";

  // $entries is a nullable list of nullable entries, held as an Optional.
  public static final String OPERATION_DOCUMENT = "mutation InternalPushPlaybackLog($entries: [PlaybackLogInfoInputType]) { insertEntry(entries: $entries) { clientEntryId } }";

  // Must equal the name after "mutation" in OPERATION_DOCUMENT.
  public static final String OPERATION_NAME = "InternalPushPlaybackLog";

  // absent leaves $entries out of the variables, while present(null) sends an explicit null.
  public final Optional<List<PlaybackLogInfoInputType>> entries;

  // The list reference is kept inside the Optional as given. Leave the list unchanged once the
  // operation's hash or text has been computed, because neither value is recomputed.
  public InternalPushPlaybackLogMutation(Optional<List<PlaybackLogInfoInputType>> entries) {
    this.entries = entries;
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
    // Passes this to the variables adapter, which writes $entries from the entries field;
    // withDefaultValues goes through unchanged.
    InternalPushPlaybackLogMutation_VariablesAdapter.INSTANCE.serializeVariables(jsonWriter, this,
        customScalarAdapters, withDefaultValues);
  }

  @Override
  public Adapter<Data> adapter() {
    // Responses are decoded through the shared Data reader, wrapped unbuffered in a new
    // ObjectAdapter on each call.
    return new ObjectAdapter<>(InternalPushPlaybackLogMutation_ResponseAdapter.Data.INSTANCE, false);
  }

  @Override
  public CompiledField rootField() {
    // The root field data is typed DsrV2Mutation and takes the insertEntry selection from
    // InternalPushPlaybackLogMutationSelections.__root.
    return new CompiledField.Builder("data", DsrV2Mutation.type)
      .selections(InternalPushPlaybackLogMutationSelections.__root)
      .build();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InternalPushPlaybackLogMutation) {
      InternalPushPlaybackLogMutation that = (InternalPushPlaybackLogMutation) o;
      // Present Optionals compare their lists with List.equals, element by element and in order,
      // so the same entries in another order make a different operation.
      return (this.entries == null ? that.entries == null : this.entries.equals(that.entries));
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
      // A List's hash depends on each element and its position, so reordering the entries usually
      // changes this value as well.
      h$ ^= entries == null ? 0 : entries.hashCode();
      $hashCode = h$;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  private transient volatile String $toString;

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "InternalPushPlaybackLogMutation{"
        + "entries=" + entries
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private Optional<List<PlaybackLogInfoInputType>> entries = Optional.absent();

    Builder() {
    }

    /**
     * Any call, null included, marks entries present. An empty list is also sent as present,
     * unlike an unset Builder, which leaves $entries out.
     */
    public Builder entries(List<PlaybackLogInfoInputType> entries) {
      this.entries = Optional.present(entries);
      return this;
    }

    public InternalPushPlaybackLogMutation build() {
      // Builds from whatever Optional the Builder holds at this point; the list object is passed
      // through, not copied.
      return new InternalPushPlaybackLogMutation(entries);
    }
  }

  // The list and each of its entries may be null.
  public static class Data implements Mutation.Data {
    public List<InsertEntry> insertEntry;

    public Data(List<InsertEntry> insertEntry) {
      this.insertEntry = insertEntry;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // insertEntry lists compare element by element and in order, with a null element matching
        // only another null.
        return (this.insertEntry == null ? that.insertEntry == null : this.insertEntry.equals(that.insertEntry));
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
        // An empty list hashes to 1, so a Data with an empty insertEntry hashes to 1000003 ^ 1 =
        // 1000002, and a null list gives 1000003.
        h$ ^= insertEntry == null ? 0 : insertEntry.hashCode();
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
          + "insertEntry=" + insertEntry
          + "}";
      }
      return $toString;
    }
  }

  // clientEntryId is a Guid, typed Object, and may be null.
  public static class InsertEntry {
    public Object clientEntryId;

    public InsertEntry(Object clientEntryId) {
      this.clientEntryId = clientEntryId;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof InsertEntry) {
        InsertEntry that = (InsertEntry) o;
        // Because the field is typed Object, the comparison uses the runtime class's own equals on
        // the id value.
        return (this.clientEntryId == null ? that.clientEntryId == null : this.clientEntryId.equals(that.clientEntryId));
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
        // The hash comes from the runtime object's hashCode, so two ids that are equal under their
        // class's equals hash alike.
        h$ ^= clientEntryId == null ? 0 : clientEntryId.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        // clientEntryId is public and mutable, so assign it before the first call; the cached text
        // keeps the value seen then.
        $toString = "InsertEntry{"
          + "clientEntryId=" + clientEntryId
          + "}";
      }
      return $toString;
    }
  }
}
