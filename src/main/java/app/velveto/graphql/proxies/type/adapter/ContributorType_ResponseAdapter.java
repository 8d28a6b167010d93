/*
 * Converts the ContributorType enum to and from its JSON string form: it reads a string and maps
 * it through safeValueOf, and it writes the constant's rawValue back out.
 */
package app.velveto.graphql.proxies.type.adapter;

import app.velveto.graphql.proxies.type.ContributorType;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.json.JsonReader;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public enum ContributorType_ResponseAdapter implements Adapter<ContributorType> {
  INSTANCE;

  @Override
  public ContributorType fromJson(JsonReader reader, CustomScalarAdapters customScalarAdapters) throws
      IOException {
    return ContributorType.safeValueOf(reader.nextString());
  }

  @Override
  public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters, ContributorType
      value) throws IOException {
    // value must be non-null here, because its rawValue is read directly and written as the JSON
    // string.
    writer.value(value.rawValue);
  }
}
