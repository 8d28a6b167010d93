/*
 * Writes the create-inactive-platform-subscription mutation's variables into a JSON object the
 * caller has already opened. The transactionInput value is handed to
 * ExpiredTransactionInputType_InputAdapter only when it was supplied.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.CreateInactivePlatformSubscriptionMutation;
import app.velveto.graphql.proxies.type.adapter.ExpiredTransactionInputType_InputAdapter;

import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.NullableAdapter;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum CreateInactivePlatformSubscriptionMutation_VariablesAdapter {
  INSTANCE;

  public void serializeVariables(JsonWriter writer,
      CreateInactivePlatformSubscriptionMutation value, CustomScalarAdapters customScalarAdapters,
      boolean withDefaultValues) throws IOException {
    // Absent omits transactionInput from the request. Present, even holding null, writes the key.
    if (value.transactionInput instanceof Optional.Present) {
      writer.name("transactionInput");
      ExpiredTransactionInputType_InputAdapter expiredTransactionInputType_Input =
          ExpiredTransactionInputType_InputAdapter.INSTANCE;
      // Layers from the outside in: ApolloOptionalAdapter unwraps Present, and NullableAdapter
      // writes JSON null for a null input. Otherwise ObjectAdapter opens an object and the input
      // adapter writes its fields into it.
      new ApolloOptionalAdapter<>(new NullableAdapter<>(new ObjectAdapter<>(expiredTransactionInputType_Input,
          false))).toJson(writer, customScalarAdapters, value.transactionInput);
    }
  }
}
