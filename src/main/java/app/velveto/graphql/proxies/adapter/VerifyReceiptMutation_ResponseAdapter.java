/*
 * Converts the JSON response of the receipt verification mutation to and from Data and
 * VerifyReceipt objects. Data.fromJson reads the nullable "verifyReceipt" object and passes it to
 * VerifyReceipt.INSTANCE, which reads one optional string, "error". The toJson methods mirror
 * this, writing each key and its value.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.VerifyReceiptMutation;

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

public class VerifyReceiptMutation_ResponseAdapter {
  public enum Data implements Adapter<VerifyReceiptMutation.Data> {
    INSTANCE;

    /**
     * The single name has index 0, which is the only case handled below.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("verifyReceipt");

    @Override
    public VerifyReceiptMutation.Data fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      VerifyReceiptMutation.VerifyReceipt verifyReceipt = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            // JSON null gives a null verifyReceipt; an object is read between begin and end calls
            // by the nested adapter.
            verifyReceipt = new NullableAdapter<VerifyReceiptMutation.VerifyReceipt>(new ObjectAdapter<VerifyReceiptMutation.VerifyReceipt>(VerifyReceipt.INSTANCE, false)).fromJson(reader, customScalarAdapters);
            break;
          default:
            // A missing key yields a Data holding null rather than failing.
            return new VerifyReceiptMutation.Data(verifyReceipt);
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        VerifyReceiptMutation.Data value) throws IOException {
      writer.name("verifyReceipt");
      new NullableAdapter<VerifyReceiptMutation.VerifyReceipt>(new ObjectAdapter<VerifyReceiptMutation.VerifyReceipt>(VerifyReceipt.INSTANCE, false)).toJson(writer, customScalarAdapters, value.verifyReceipt);
    }
  }

  public enum VerifyReceipt implements Adapter<VerifyReceiptMutation.VerifyReceipt> {
    INSTANCE;

    /**
     * "error" is index 0 in this list and the only field read by this adapter.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("error");

    @Override
    public VerifyReceiptMutation.VerifyReceipt fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      String error = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            // The error is read as a string or JSON null. If the key is missing, error stays null
            // and no assertion is made.
            error = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters);
            break;
          default:
            return new VerifyReceiptMutation.VerifyReceipt(error);
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        VerifyReceiptMutation.VerifyReceipt value) throws IOException {
      // The "error" key is always written; a null error becomes JSON null rather than being
      // omitted.
      writer.name("error");
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.error);
    }
  }
}
