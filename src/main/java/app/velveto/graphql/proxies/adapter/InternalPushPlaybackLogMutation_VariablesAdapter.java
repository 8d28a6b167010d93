/*
 * Writes the variables of the playback-log mutation. The "entries" key is written only when the
 * value is Optional.Present, so an absent value leaves the key out entirely.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.InternalPushPlaybackLogMutation;
import app.velveto.graphql.proxies.type.adapter.PlaybackLogInfoInputType_InputAdapter;

import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.ListAdapter;
import com.apollographql.apollo.api.NullableAdapter;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum InternalPushPlaybackLogMutation_VariablesAdapter {
  INSTANCE;

  public void serializeVariables(JsonWriter writer,
      InternalPushPlaybackLogMutation operation,
      CustomScalarAdapters customScalarAdapters, boolean withDefaultValues) throws IOException {
    if (operation.entries instanceof Optional.Present) {
      writer.name("entries");
      // A present value may still hold null, which is written as JSON null. Otherwise each list
      // item goes through the input-type adapter, and null items are written as null.
      new ApolloOptionalAdapter<>(new NullableAdapter<>(new ListAdapter<>(new NullableAdapter<>(new ObjectAdapter<>(PlaybackLogInfoInputType_InputAdapter.INSTANCE, false))))).toJson(writer, customScalarAdapters, operation.entries);
    }
  }
}
