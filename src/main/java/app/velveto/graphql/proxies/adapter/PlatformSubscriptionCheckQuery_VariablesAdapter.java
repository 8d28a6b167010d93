/*
 * Writes the single "platformName" variable, and only when it is Optional.Present, so an absent
 * value omits the key. A present value is written as a string or as JSON null, because the wrapped
 * adapter is the nullable string adapter.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.PlatformSubscriptionCheckQuery;

import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum PlatformSubscriptionCheckQuery_VariablesAdapter {
  INSTANCE;

  public void serializeVariables(JsonWriter writer,
      PlatformSubscriptionCheckQuery operation,
      CustomScalarAdapters customScalarAdapters, boolean withDefaultValues) throws IOException {
    if (operation.platformName instanceof Optional.Present) {
      writer.name("platformName");
      new ApolloOptionalAdapter<String>(Adapters.NullableStringAdapter).toJson(writer, customScalarAdapters, operation.platformName);
    }
  }
}
