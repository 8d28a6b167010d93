/*
 * Converts ContributorFragment objects to and from the JSON of a GraphQL response. fromJson reads
 * the object's fields in any order, matching each by its position in RESPONSE_NAMES. It keeps the
 * last value seen for each field and builds the object when selectName yields no further match. It
 * requires name but lets type be absent or null. toJson writes the same two fields in a fixed
 * order.
 */
package app.velveto.graphql.proxies.fragment;

import app.velveto.graphql.proxies.type.ContributorType;
import app.velveto.graphql.proxies.type.adapter.ContributorType_ResponseAdapter;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.Assertions;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.NullableAdapter;
import com.apollographql.apollo.api.json.JsonReader;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ContributorFragmentImpl_ResponseAdapter {
  /**
   * Implemented as a single-constant enum so that one shared, stateless adapter serves every call.
   */
  public enum ContributorFragment implements Adapter<app.velveto.graphql.proxies.fragment.ContributorFragment> {
    INSTANCE;

    /**
     * selectName returns an index into this list, so its order must match the case labels below: 0
     * is name and 1 is type.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("name", "type");

    @Override
    public app.velveto.graphql.proxies.fragment.ContributorFragment fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      String name = null;
      ContributorType type = null;
      while (true) {
        // Each pass consumes one field's value. Any result other than 0 or 1 falls to the default
        // branch, which ends the loop.
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0: {
            // Uses the non-nullable string adapter, so a JSON null here is not accepted as a name.
            name = Adapters.StringAdapter.fromJson(reader, customScalarAdapters);
            break;
          }
          case 1: {
            // Wrapped in NullableAdapter so that a JSON null for type decodes to a null field
            // instead of going to the enum adapter.
            type = new NullableAdapter<ContributorType>(ContributorType_ResponseAdapter.INSTANCE).fromJson(reader, customScalarAdapters);
            break;
          }
          default: {
            // Throws if the response never contained name. Type has no such check and stays null
            // when missing.
            Assertions.checkFieldNotMissing(name, "name");
            return new app.velveto.graphql.proxies.fragment.ContributorFragment(name, type);
          }
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        app.velveto.graphql.proxies.fragment.ContributorFragment value) throws IOException {
      // Writes only the name/value pairs; opening and closing the enclosing JSON object is left to
      // the caller.
      writer.name("name");
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.name);
      writer.name("type");
      new NullableAdapter<ContributorType>(ContributorType_ResponseAdapter.INSTANCE).toJson(writer, customScalarAdapters, value.type);
    }
  }
}
