/*
 * Converts the version query's JSON response into Data and Version objects and back. Data.fromJson
 * reads an optional version object and passes it to Version.fromJson, which reads one nullable
 * integer, minVersion. Neither level has required keys, so a response missing either one gives
 * nulls rather than an error. toJson writes the same keys back, nulls included.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.GetVersionQuery;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.NullableAdapter;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.json.JsonReader;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"unchecked", "CheckReturnValue", "WeakerAccess"})
public class GetVersionQuery_ResponseAdapter {
  public enum Version implements Adapter<GetVersionQuery.Version> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("minVersion");

    @Override
    public GetVersionQuery.Version fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      // Integer rather than int so that an absent or null minVersion stays null; for
      // {"minVersion": 3} the result holds 3.
      Integer minVersion = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0: minVersion = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters); break;
          default: {
            return new GetVersionQuery.Version(
              minVersion
            );
          }
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetVersionQuery.Version value) throws IOException {
      // The key is written even when minVersion is null, giving an explicit JSON null.
      writer.name("minVersion");
      Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.minVersion);
    }
  }

  public enum Data implements Adapter<GetVersionQuery.Data> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("version");

    @Override
    public GetVersionQuery.Data fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      GetVersionQuery.Version version = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          // For {"version": {"minVersion": 3}} this gives Data whose version has minVersion 3; for
          // {"version": null} the version field is null.
          case 0: version = new NullableAdapter<>(new ObjectAdapter<>(Version.INSTANCE, false)).fromJson(reader, customScalarAdapters); break;
          default: {
            return new GetVersionQuery.Data(
              version
            );
          }
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetVersionQuery.Data value) throws IOException {
      writer.name("version");
      new NullableAdapter<>(new ObjectAdapter<>(Version.INSTANCE, false)).toJson(writer, customScalarAdapters, value.version);
    }
  }
}
