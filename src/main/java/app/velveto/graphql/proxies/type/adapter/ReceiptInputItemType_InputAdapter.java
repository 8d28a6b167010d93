/*
 * Serializes a ReceiptInputItemType into JSON object fields, checking receipt, platform,
 * platformAccount and isRenewable in that order and writing each one that is Optional.Present. The
 * caller supplies the open object, and this code adds only name/value pairs. Reading is refused
 * with an exception because the type is only written.
 */
package app.velveto.graphql.proxies.type.adapter;

import app.velveto.graphql.proxies.type.ReceiptInputItemType;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonReader;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum ReceiptInputItemType_InputAdapter implements Adapter<ReceiptInputItemType> {
  INSTANCE;

  @Override
  public ReceiptInputItemType fromJson(JsonReader reader, CustomScalarAdapters customScalarAdapters) throws
      IOException {
    throw new IllegalStateException("Input type used in output position");
  }

  @Override
  public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
      ReceiptInputItemType value) throws IOException {
        // Each check keeps Absent and Present(null) apart: Absent skips the key, Present(null)
        // writes it with null, and Present("abc") writes the string.
        if (value.receipt instanceof Optional.Present) {
          writer.name("receipt");
          new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer, customScalarAdapters, value.receipt);
        }
        if (value.platform instanceof Optional.Present) {
          writer.name("platform");
          new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer, customScalarAdapters, value.platform);
        }
        if (value.platformAccount instanceof Optional.Present) {
          writer.name("platformAccount");
          new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer, customScalarAdapters, value.platformAccount);
        }
        if (value.isRenewable instanceof Optional.Present) {
          writer.name("isRenewable");
          // isRenewable is the only non-string field, and it goes out as JSON true, false or null
          // through the nullable boolean adapter.
          new ApolloOptionalAdapter<Boolean>(Adapters.NullableBooleanAdapter).toJson(writer, customScalarAdapters, value.isRenewable);
        }
  }
}
