/*
 * Writes the profile query's variables for the request. profileInput is written only when it is a
 * present optional, and an absent one leaves the key out. Its value goes through a nullable object
 * adapter, so a present null becomes a JSON null and an object is written as its own JSON object
 * by the ProfileInputItemType input adapter.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.GetProfileQuery;
import app.velveto.graphql.proxies.type.adapter.ProfileInputItemType_InputAdapter;

import com.apollographql.apollo.api.ApolloOptionalAdapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.NullableAdapter;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

@SuppressWarnings({"unchecked", "CheckReturnValue", "WeakerAccess"})
public enum GetProfileQuery_VariablesAdapter {
  INSTANCE;

  public void serializeVariables(JsonWriter writer, GetProfileQuery value,
      CustomScalarAdapters customScalarAdapters, boolean withDefaultValues) throws IOException {
    if (value.profileInput instanceof Optional.Present) {
      writer.name("profileInput");
      new ApolloOptionalAdapter<>(new NullableAdapter<>(new ObjectAdapter<>(ProfileInputItemType_InputAdapter.INSTANCE, false))).toJson(writer, customScalarAdapters, value.profileInput);
    }
  }
}
