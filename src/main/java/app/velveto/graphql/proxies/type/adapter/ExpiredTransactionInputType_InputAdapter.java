/*
 * Serializes an ExpiredTransactionInputType into the fields of a JSON object for a GraphQL
 * request, writing platform and productName only when each is wrapped as Optional.Present. Reading
 * is refused, because the type only travels outward. The single INSTANCE holds no state, so it can
 * be shared across calls.
 */
package app.velveto.graphql.proxies.type.adapter;

import app.velveto.graphql.proxies.type.ExpiredTransactionInputType;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonReader;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum ExpiredTransactionInputType_InputAdapter implements Adapter<ExpiredTransactionInputType>
    {
  INSTANCE;

  @Override
  public ExpiredTransactionInputType fromJson(JsonReader reader,
      CustomScalarAdapters customScalarAdapters) throws IOException {
    throw new IllegalStateException("Input type used in output position");
  }

  @Override
  public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
      ExpiredTransactionInputType value) throws IOException {
    // An Absent field writes no key at all, while Present(null) writes the key with a JSON null
    // through the nullable adapter, so omitted and explicitly null fields stay distinct in the
    // output.
    if (value.platform instanceof Optional.Present) {
      writer.name("platform");
      new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer,
          customScalarAdapters, value.platform);
    }
    if (value.productName instanceof Optional.Present) {
      writer.name("productName");
      new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer,
          customScalarAdapters, value.productName);
    }
  }
}
