/*
 * Writes the variables of the playback info query: "info" is written first and unconditionally,
 * and "profile" is written second, only when it is Optional.Present.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.PlaybackInfoQuery;
import app.velveto.graphql.proxies.type.adapter.PlaybackInfoInput_InputAdapter;
import app.velveto.graphql.proxies.type.adapter.ProfileInputItemType_InputAdapter;

import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.NullableAdapter;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum PlaybackInfoQuery_VariablesAdapter {
  INSTANCE;

  public void serializeVariables(JsonWriter writer,
      PlaybackInfoQuery operation, CustomScalarAdapters customScalarAdapters,
      boolean withDefaultValues) throws IOException {
    writer.name("info");
    // There is no NullableAdapter layer, so info is treated as a required input object passed
    // straight to its input adapter.
    new ObjectAdapter<>(PlaybackInfoInput_InputAdapter.INSTANCE, false).toJson(writer, customScalarAdapters, operation.info);
    // An absent profile leaves the key out. A present value may be null, which is written as JSON
    // null, or an object written through the profile input adapter.
    if (operation.profile instanceof Optional.Present) {
      writer.name("profile");
      new ApolloOptionalAdapter<>(new NullableAdapter<>(new ObjectAdapter<>(ProfileInputItemType_InputAdapter.INSTANCE, false))).toJson(writer, customScalarAdapters, operation.profile);
    }
  }
}
