/*
 * Writes the create-report mutation's variables into a JSON object the caller has already opened,
 * serialising issueInput through ReportIssueInputItemType_InputAdapter when it was supplied.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.CreateReportMutation;
import app.velveto.graphql.proxies.type.adapter.ReportIssueInputItemType_InputAdapter;

import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.NullableAdapter;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum CreateReportMutation_VariablesAdapter {
  INSTANCE;

  public void serializeVariables(JsonWriter writer, CreateReportMutation value,
      CustomScalarAdapters customScalarAdapters, boolean withDefaultValues) throws IOException {
    // Absent leaves issueInput out entirely. Present(null) writes the key with a JSON null.
    if (value.issueInput instanceof Optional.Present) {
      writer.name("issueInput");
      // A present, non-null input is written as a nested object whose fields come from
      // ReportIssueInputItemType_InputAdapter.
      new ApolloOptionalAdapter<>(new NullableAdapter<>(new ObjectAdapter<>(ReportIssueInputItemType_InputAdapter.INSTANCE,
          false))).toJson(writer, customScalarAdapters, value.issueInput);
    }
  }
}
