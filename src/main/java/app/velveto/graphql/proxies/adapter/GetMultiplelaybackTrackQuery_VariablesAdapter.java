/*
 * Writes the multiple-track query's variables into a JSON object the caller has already opened,
 * emitting trackIds only when it was supplied.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.GetMultiplelaybackTrackQuery;

import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.ListAdapter;
import com.apollographql.apollo.api.NullableAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum GetMultiplelaybackTrackQuery_VariablesAdapter {
  INSTANCE;

  public void serializeVariables(JsonWriter writer, GetMultiplelaybackTrackQuery value,
      CustomScalarAdapters customScalarAdapters, boolean withDefaultValues) throws IOException {
    // Absent omits the key. Present(null) writes trackIds as JSON null.
    if (value.trackIds instanceof Optional.Present) {
      writer.name("trackIds");
      // Each id is written with NullableAnyAdapter, so entries go out as whatever raw values the
      // list holds, and a null entry becomes JSON null.
      new ApolloOptionalAdapter<>(new NullableAdapter<>(new ListAdapter<>(Adapters.NullableAnyAdapter))).toJson(writer, customScalarAdapters, value.trackIds);
    }
  }
}
