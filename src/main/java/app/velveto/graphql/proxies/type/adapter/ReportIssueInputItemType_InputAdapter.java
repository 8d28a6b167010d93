/*
 * Serializes a ReportIssueInputItemType into an already-open JSON object, emitting title,
 * description, oSName, oSVersion, appVersion and log in that order, each only when set as
 * Optional.Present. All six are strings written through the nullable string adapter, so a present
 * null becomes a JSON null. Reading the type from JSON always throws, because the adapter handles
 * only the sending side.
 */
package app.velveto.graphql.proxies.type.adapter;

import app.velveto.graphql.proxies.type.ReportIssueInputItemType;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonReader;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum ReportIssueInputItemType_InputAdapter implements
    Adapter<ReportIssueInputItemType> {
  INSTANCE;

  @Override
  public ReportIssueInputItemType fromJson(JsonReader reader,
      CustomScalarAdapters customScalarAdapters) throws IOException {
    // No decoding path exists for this input type, so callers must use only toJson.
    throw new IllegalStateException("Input type used in output position");
  }

  @Override
  public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
      ReportIssueInputItemType value) throws IOException {
    if (value.title instanceof Optional.Present) {
      writer.name("title");
      new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer,
          customScalarAdapters, value.title);
    }
    if (value.description instanceof Optional.Present) {
      writer.name("description");
      new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer,
          customScalarAdapters, value.description);
    }
    // Keys are written exactly as spelled, including the lower-case o in oSName and oSVersion, so
    // they must match the schema's field names character for character.
    if (value.oSName instanceof Optional.Present) {
      writer.name("oSName");
      new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer,
          customScalarAdapters, value.oSName);
    }
    if (value.oSVersion instanceof Optional.Present) {
      writer.name("oSVersion");
      new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer,
          customScalarAdapters, value.oSVersion);
    }
    if (value.appVersion instanceof Optional.Present) {
      writer.name("appVersion");
      new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer,
          customScalarAdapters, value.appVersion);
    }
    // log is written as one string in full, with no length limit or truncation applied here.
    if (value.log instanceof Optional.Present) {
      writer.name("log");
      new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer,
          customScalarAdapters, value.log);
    }
  }
}
