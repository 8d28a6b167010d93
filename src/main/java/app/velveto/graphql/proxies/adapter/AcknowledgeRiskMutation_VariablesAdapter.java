/*
 * Writes the acknowledge-risk mutation's variables into a JSON object the caller has already
 * opened, emitting acknowledgeInput only when it was supplied.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.AcknowledgeRiskMutation;

import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum AcknowledgeRiskMutation_VariablesAdapter {
  INSTANCE;

  public void serializeVariables(JsonWriter writer, AcknowledgeRiskMutation value,
      CustomScalarAdapters customScalarAdapters, boolean withDefaultValues) throws IOException {
    // An Absent value leaves the key out of the request entirely. Present(null) still writes the
    // key, with a JSON null from the nullable Boolean adapter.
    if (value.acknowledgeInput instanceof Optional.Present) {
      writer.name("acknowledgeInput");
      new ApolloOptionalAdapter<>(Adapters.NullableBooleanAdapter).toJson(writer,
          customScalarAdapters, value.acknowledgeInput);
    }
  }
}
