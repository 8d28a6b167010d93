/*
 * Writes the playback track query's variables for the request. trackId is written only when it is
 * a present optional, so an absent value leaves the key out, while a present null becomes a JSON
 * null through the nullable any-adapter.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.GetPlaybackTrackQuery;

import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

@SuppressWarnings({"unchecked", "CheckReturnValue", "WeakerAccess"})
public enum GetPlaybackTrackQuery_VariablesAdapter {
  INSTANCE;

  public void serializeVariables(JsonWriter writer, GetPlaybackTrackQuery value,
      CustomScalarAdapters customScalarAdapters, boolean withDefaultValues) throws IOException {
    if (value.trackId instanceof Optional.Present) {
      writer.name("trackId");
      new ApolloOptionalAdapter<>(Adapters.NullableAnyAdapter).toJson(writer, customScalarAdapters, value.trackId);
    }
  }
}
