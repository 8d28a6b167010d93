/*
 * Writes the content info query's variables for the request. trackId is written only when it is a
 * present optional, so an absent one leaves the key out, while a present null is written as a JSON
 * null through the nullable any-adapter.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.GetPlaybackContentInfoQuery;

import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

@SuppressWarnings({"unchecked", "CheckReturnValue", "WeakerAccess"})
public enum GetPlaybackContentInfoQuery_VariablesAdapter {
  INSTANCE;

  public void serializeVariables(JsonWriter writer, GetPlaybackContentInfoQuery value,
      CustomScalarAdapters customScalarAdapters, boolean withDefaultValues) throws IOException {
    if (value.trackId instanceof Optional.Present) {
      writer.name("trackId");
      new ApolloOptionalAdapter<>(Adapters.NullableAnyAdapter).toJson(writer, customScalarAdapters, value.trackId);
    }
  }
}
