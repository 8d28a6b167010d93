/*
 * Carries one GraphQL mutation that files an issue report. It sends an optional
 * ReportIssueInputItemType and reads back six fields of the stored report. Callers set issueInput
 * through Builder or pass an Optional to the constructor. The Apollo runtime then reads id,
 * document and name, serializes the variable through CreateReportMutation_VariablesAdapter, and
 * decodes the reply with the response adapter into Data, which wraps one CreateReport. Across the
 * classes, equality is field by field with null matching only null, and each hash code and string
 * form is computed on the first call and then cached.
 */
package app.velveto.graphql.proxies;

import app.velveto.graphql.proxies.adapter.CreateReportMutation_ResponseAdapter;
import app.velveto.graphql.proxies.adapter.CreateReportMutation_VariablesAdapter;
import app.velveto.graphql.proxies.selections.CreateReportMutationSelections;
import app.velveto.graphql.proxies.type.DsrV2Mutation;
import app.velveto.graphql.proxies.type.ReportIssueInputItemType;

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
 * Files an issue report with the device's log.
 */
@SuppressWarnings({"unused", "RedundantSuppression", "filename"})
public class CreateReportMutation implements Mutation<CreateReportMutation.Data> {
  // Returned by id() as this operation's identifier: the sha256 of OPERATION_DOCUMENT. Keep the
  // two paired.
  public static final String OPERATION_ID = "b89554a7a39fb08ba8c34323e49100f585fbeac200febad7f9c74651175bbd7e";

  // The selected fields follow CreateReportMutationSelections in order.
  public static final String OPERATION_DOCUMENT = "mutation CreateReport($issueInput: ReportIssueInputItemType) { createReport(issueInput: $issueInput) { reportedBy title description log tags state } }";

  // Must equal the name after "mutation" in OPERATION_DOCUMENT.
  public static final String OPERATION_NAME = "CreateReport";

  // absent leaves $issueInput out of the variables, while present(null) sends an explicit null.
  public final Optional<ReportIssueInputItemType> issueInput;

  // The Optional is not checked. equals and hashCode accept a null one, and Builder never passes
  // null here.
  public CreateReportMutation(Optional<ReportIssueInputItemType> issueInput) {
    this.issueInput = issueInput;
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
    // The variables adapter reads issueInput from this instance and writes it as $issueInput,
    // forwarding the withDefaultValues flag.
    CreateReportMutation_VariablesAdapter.INSTANCE.serializeVariables(jsonWriter, this,
        customScalarAdapters, withDefaultValues);
  }

  @Override
  public Adapter<Data> adapter() {
    // Each call returns a fresh unbuffered ObjectAdapter around the shared Data reader of
    // CreateReportMutation_ResponseAdapter.
    return new ObjectAdapter<>(CreateReportMutation_ResponseAdapter.Data.INSTANCE, false);
  }

  @Override
  public CompiledField rootField() {
    // The tree starts at a field named data, typed DsrV2Mutation, and takes its children from
    // CreateReportMutationSelections.__root.
    return new CompiledField.Builder("data", DsrV2Mutation.type)
      .selections(CreateReportMutationSelections.__root)
      .build();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreateReportMutation) {
      CreateReportMutation that = (CreateReportMutation) o;
      // Equal Optionals, or two null fields, make two operations equal; instanceof returns false
      // for a null argument.
      return (this.issueInput == null ? that.issueInput == null : this.issueInput.equals(that.issueInput));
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
      // A null issueInput leaves the hash at 1000003; otherwise the Optional's hash is XORed into
      // that value.
      h$ ^= issueInput == null ? 0 : issueInput.hashCode();
      $hashCode = h$;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  private transient volatile String $toString;

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "CreateReportMutation{"
        + "issueInput=" + issueInput
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private Optional<ReportIssueInputItemType> issueInput = Optional.absent();

    Builder() {
    }

    /**
     * Any call marks issueInput present, so calling it with null sends an explicit null instead of
     * leaving the variable out.
     */
    public Builder issueInput(ReportIssueInputItemType issueInput) {
      this.issueInput = Optional.present(issueInput);
      return this;
    }

    public CreateReportMutation build() {
      return new CreateReportMutation(issueInput);
    }
  }

  // reportedBy is a Guid, typed Object. reportedBy and tags may be null.
  public static class CreateReport {
    public Object reportedBy;

    public String title;

    public String description;

    public String log;

    public List<String> tags;

    public String state;

    /**
     * Stores every reference as given; the tags list is kept as the same object and is not copied
     * here.
     */
    public CreateReport(Object reportedBy, String title, String description, String log, List<String> tags, String state) {
      this.reportedBy = reportedBy;
      this.title = title;
      this.description = description;
      this.log = log;
      this.tags = tags;
      this.state = state;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateReport) {
        CreateReport that = (CreateReport) o;
        // Fields are compared in declaration order, and the first mismatch ends the check. tags
        // compare with List.equals, so the same strings in a different order make two reports
        // unequal.
        return (this.reportedBy == null ? that.reportedBy == null : this.reportedBy.equals(that.reportedBy))
         && (this.title == null ? that.title == null : this.title.equals(that.title))
         && (this.description == null ? that.description == null : this.description.equals(that.description))
         && (this.log == null ? that.log == null : this.log.equals(that.log))
         && (this.tags == null ? that.tags == null : this.tags.equals(that.tags))
         && (this.state == null ? that.state == null : this.state.equals(that.state));
      }
      return false;
    }

    private transient volatile boolean $hashCodeMemoized;

    private transient volatile int $hashCode;

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h$ = 1;
        // Each of the six fields moves the hash the same way: multiply by 1000003, then XOR in the
        // field's hash, or 0 for null. The int products wrap on overflow, and field order feeds
        // into the result.
        h$ *= 1000003;
        h$ ^= reportedBy == null ? 0 : reportedBy.hashCode();
        h$ *= 1000003;
        h$ ^= title == null ? 0 : title.hashCode();
        h$ *= 1000003;
        h$ ^= description == null ? 0 : description.hashCode();
        h$ *= 1000003;
        h$ ^= log == null ? 0 : log.hashCode();
        h$ *= 1000003;
        h$ ^= tags == null ? 0 : tags.hashCode();
        h$ *= 1000003;
        h$ ^= state == null ? 0 : state.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        // The text embeds the whole log, so it can be as long as the log itself; it is still built
        // only once and cached.
        $toString = "CreateReport{"
          + "reportedBy=" + reportedBy + ", "
          + "title=" + title + ", "
          + "description=" + description + ", "
          + "log=" + log + ", "
          + "tags=" + tags + ", "
          + "state=" + state
          + "}";
      }
      return $toString;
    }
  }

  // Holds the single root result under the response key createReport.
  public static class Data implements Mutation.Data {
    public CreateReport createReport;

    public Data(CreateReport createReport) {
      this.createReport = createReport;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Equal when both createReport values match field by field, or when both are null.
        return (this.createReport == null ? that.createReport == null : this.createReport.equals(that.createReport));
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
        // Delegates to CreateReport.hashCode, which fills its own cache on the way, so both hashes
        // are computed together.
        h$ ^= createReport == null ? 0 : createReport.hashCode();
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
          + "createReport=" + createReport
          + "}";
      }
      return $toString;
    }
  }
}
