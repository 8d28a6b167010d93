/*
 * Converts the JSON response of the passport verification query to and from Data and
 * VerifyPassport objects. Data.fromJson reads the nullable "verifyPassport" object and delegates
 * to VerifyPassport.INSTANCE. That adapter requires a non-null string "result" and accepts an
 * optional string "token". The toJson methods write the same keys back, with the token written
 * even when it is null.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.VerifyPassportQuery;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.Assertions;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.NullableAdapter;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.json.JsonReader;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class VerifyPassportQuery_ResponseAdapter {
  public enum Data implements Adapter<VerifyPassportQuery.Data> {
    INSTANCE;

    /**
     * Index 0 in this list is the only case handled in Data.fromJson.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("verifyPassport");

    @Override
    public VerifyPassportQuery.Data fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      VerifyPassportQuery.VerifyPassport verifyPassport = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            // JSON null yields a null verifyPassport; otherwise the nested adapter reads the
            // object's fields.
            verifyPassport = new NullableAdapter<VerifyPassportQuery.VerifyPassport>(new ObjectAdapter<VerifyPassportQuery.VerifyPassport>(VerifyPassport.INSTANCE, false)).fromJson(reader, customScalarAdapters);
            break;
          default:
            return new VerifyPassportQuery.Data(verifyPassport);
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        VerifyPassportQuery.Data value) throws IOException {
      writer.name("verifyPassport");
      new NullableAdapter<VerifyPassportQuery.VerifyPassport>(new ObjectAdapter<VerifyPassportQuery.VerifyPassport>(VerifyPassport.INSTANCE, false)).toJson(writer, customScalarAdapters, value.verifyPassport);
    }
  }

  public enum VerifyPassport implements Adapter<VerifyPassportQuery.VerifyPassport> {
    INSTANCE;

    /**
     * The order gives "result" index 0 and "token" index 1, which must match the switch cases.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("result","token");

    @Override
    public VerifyPassportQuery.VerifyPassport fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      String result = null;
      String token = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            // StringAdapter reads a non-null string, so a JSON null for "result" is not taken as a
            // value.
            result = Adapters.StringAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 1:
            // The token may be a string or JSON null, and it stays null if its key is missing.
            token = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters);
            break;
          default:
            // Throws when "result" was never read. For example, {"token": "t"} fails here, while
            // {"result": "ok"} builds an object with a null token.
            Assertions.checkFieldNotMissing(result, "result");
            return new VerifyPassportQuery.VerifyPassport(result, token);
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        VerifyPassportQuery.VerifyPassport value) throws IOException {
      // The result is written with the non-null adapter, so it must be set before serializing.
      writer.name("result");
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.result);
      writer.name("token");
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.token);
    }
  }
}
