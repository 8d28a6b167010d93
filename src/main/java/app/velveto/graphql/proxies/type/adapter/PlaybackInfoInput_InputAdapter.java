/*
 * Writes a PlaybackInfoInput as JSON object fields, emitting trackId and then contentName, each
 * only when set as Optional.Present; reading the type back throws. The method writes names and
 * values but no braces, so the caller must already have opened the object it writes into.
 */
package app.velveto.graphql.proxies.type.adapter;

import app.velveto.graphql.proxies.type.PlaybackInfoInput;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonReader;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum PlaybackInfoInput_InputAdapter implements Adapter<PlaybackInfoInput> {
  INSTANCE;

  @Override
  public PlaybackInfoInput fromJson(JsonReader reader, CustomScalarAdapters customScalarAdapters) throws
      IOException {
    throw new IllegalStateException("Input type used in output position");
  }

  @Override
  public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
      PlaybackInfoInput value) throws IOException {
        if (value.trackId instanceof Optional.Present) {
          writer.name("trackId");
          // trackId goes through the untyped adapter, which writes whatever object it holds, such
          // as a number or a string, rather than forcing it to a string.
          new ApolloOptionalAdapter<Object>(Adapters.NullableAnyAdapter).toJson(writer, customScalarAdapters, value.trackId);
        }
        if (value.contentName instanceof Optional.Present) {
          writer.name("contentName");
          new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer, customScalarAdapters, value.contentName);
        }
  }
}
