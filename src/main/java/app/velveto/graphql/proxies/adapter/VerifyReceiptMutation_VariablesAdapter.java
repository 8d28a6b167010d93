/*
 * Writes the "receiptInput" variable of the receipt verification mutation, and only when it is
 * Optional.Present, so an absent value leaves the key out.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.VerifyReceiptMutation;
import app.velveto.graphql.proxies.type.adapter.ReceiptInputItemType_InputAdapter;

import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.NullableAdapter;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum VerifyReceiptMutation_VariablesAdapter {
  INSTANCE;

  public void serializeVariables(JsonWriter writer,
      VerifyReceiptMutation operation,
      CustomScalarAdapters customScalarAdapters, boolean withDefaultValues) throws IOException {
    if (operation.receiptInput instanceof Optional.Present) {
      writer.name("receiptInput");
      // A present value holding null is written as JSON null. Otherwise the receipt input adapter
      // writes the object between ObjectAdapter's begin and end calls.
      new ApolloOptionalAdapter<>(new NullableAdapter<>(new ObjectAdapter<>(ReceiptInputItemType_InputAdapter.INSTANCE, false))).toJson(writer, customScalarAdapters, operation.receiptInput);
    }
  }
}
