/*
 * Serializes a PlaybackLogInfoInputType into name/value pairs inside an already-open JSON object,
 * one pair per field set as Optional.Present, in a fixed order from entryId through version.
 * Absent fields produce no key, so a value with nothing set writes nothing. Reading this input
 * type from JSON is refused with an exception. INSTANCE is a stateless singleton shared by every
 * caller.
 */
package app.velveto.graphql.proxies.type.adapter;

import app.velveto.graphql.proxies.type.PlaybackLogInfoInputType;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonReader;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum PlaybackLogInfoInputType_InputAdapter implements
    Adapter<PlaybackLogInfoInputType> {
  INSTANCE;

  @Override
  public PlaybackLogInfoInputType fromJson(JsonReader reader,
      CustomScalarAdapters customScalarAdapters) throws IOException {
    // Fails fast, instead of returning a partly built value, when code asks to decode this input
    // type.
    throw new IllegalStateException("Input type used in output position");
  }

  @Override
  public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
      PlaybackLogInfoInputType value) throws IOException {
    // The seven fields from entryId to timeStamp are written through the any-value adapter, so a
    // number such as 42.5 is written as a JSON number and a string as a JSON string.
    if (value.entryId instanceof Optional.Present) {
      writer.name("entryId");
      new ApolloOptionalAdapter<Object>(Adapters.NullableAnyAdapter).toJson(writer,
          customScalarAdapters, value.entryId);
    }
    if (value.trackId instanceof Optional.Present) {
      writer.name("trackId");
      new ApolloOptionalAdapter<Object>(Adapters.NullableAnyAdapter).toJson(writer,
          customScalarAdapters, value.trackId);
    }
    if (value.userId instanceof Optional.Present) {
      writer.name("userId");
      new ApolloOptionalAdapter<Object>(Adapters.NullableAnyAdapter).toJson(writer,
          customScalarAdapters, value.userId);
    }
    if (value.startPercentage instanceof Optional.Present) {
      writer.name("startPercentage");
      new ApolloOptionalAdapter<Object>(Adapters.NullableAnyAdapter).toJson(writer,
          customScalarAdapters, value.startPercentage);
    }
    if (value.endPercentage instanceof Optional.Present) {
      writer.name("endPercentage");
      new ApolloOptionalAdapter<Object>(Adapters.NullableAnyAdapter).toJson(writer,
          customScalarAdapters, value.endPercentage);
    }
    if (value.trackLength instanceof Optional.Present) {
      writer.name("trackLength");
      new ApolloOptionalAdapter<Object>(Adapters.NullableAnyAdapter).toJson(writer,
          customScalarAdapters, value.trackLength);
    }
    if (value.timeStamp instanceof Optional.Present) {
      writer.name("timeStamp");
      new ApolloOptionalAdapter<Object>(Adapters.NullableAnyAdapter).toJson(writer,
          customScalarAdapters, value.timeStamp);
    }
    // platform and version use the non-nullable string adapter, unlike the fields above, so a
    // Present value here is expected to hold an actual string rather than null.
    if (value.platform instanceof Optional.Present) {
      writer.name("platform");
      new ApolloOptionalAdapter<String>(Adapters.StringAdapter).toJson(writer,
          customScalarAdapters, value.platform);
    }
    if (value.version instanceof Optional.Present) {
      writer.name("version");
      new ApolloOptionalAdapter<String>(Adapters.StringAdapter).toJson(writer,
          customScalarAdapters, value.version);
    }
  }
}
