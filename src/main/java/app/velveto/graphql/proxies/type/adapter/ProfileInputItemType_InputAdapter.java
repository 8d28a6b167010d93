/*
 * Writes the single platformName field of a ProfileInputItemType into an already-open JSON object
 * for a GraphQL request, and rejects any attempt to read the type back. When platformName is
 * absent nothing is written, which leaves the object empty; when it is present, its string or a
 * JSON null follows the key.
 */
package app.velveto.graphql.proxies.type.adapter;

import app.velveto.graphql.proxies.type.ProfileInputItemType;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonReader;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum ProfileInputItemType_InputAdapter implements Adapter<ProfileInputItemType> {
  INSTANCE;

  @Override
  public ProfileInputItemType fromJson(JsonReader reader, CustomScalarAdapters customScalarAdapters) throws
      IOException {
    // Decoding is unsupported for this input type, so a call always throws.
    throw new IllegalStateException("Input type used in output position");
  }

  @Override
  public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
      ProfileInputItemType value) throws IOException {
        if (value.platformName instanceof Optional.Present) {
          writer.name("platformName");
          new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer, customScalarAdapters, value.platformName);
        }
  }
}
