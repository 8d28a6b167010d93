/*
 * Converts the JSON response of the playback-log mutation to and from Data and InsertEntry
 * objects. Data.fromJson reads "insertEntry" as a nullable list of nullable objects and hands each
 * element to InsertEntry.INSTANCE, which reads "clientEntryId" as an untyped value. toJson runs
 * the same adapter chain in reverse, writing each field name and then its value. Each enum holds
 * only its constant name list, so one shared INSTANCE serves every call.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.InternalPushPlaybackLogMutation;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.ListAdapter;
import com.apollographql.apollo.api.NullableAdapter;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.json.JsonReader;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class InternalPushPlaybackLogMutation_ResponseAdapter {
  public enum Data implements Adapter<InternalPushPlaybackLogMutation.Data> {
    INSTANCE;

    /**
     * A name's position in this list is its case number in fromJson, so reordering or inserting
     * names must be matched in the switch.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("insertEntry");

    @Override
    public InternalPushPlaybackLogMutation.Data fromJson(JsonReader reader, CustomScalarAdapters customScalarAdapters) throws IOException {
      List<InternalPushPlaybackLogMutation.InsertEntry> insertEntry = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            // The wrappers apply from the outside in: the whole value may be JSON null, and
            // otherwise it is an array whose items may each be null or an object. For example,
            // [null, {"clientEntryId": 5}] yields a two-element list whose first entry is null.
            // The false flag tells ObjectAdapter not to buffer the object before parsing it.
            insertEntry = new NullableAdapter<List<InternalPushPlaybackLogMutation.InsertEntry>>(new ListAdapter<InternalPushPlaybackLogMutation.InsertEntry>(new NullableAdapter<InternalPushPlaybackLogMutation.InsertEntry>(new ObjectAdapter<InternalPushPlaybackLogMutation.InsertEntry>(InsertEntry.INSTANCE, false)))).fromJson(reader, customScalarAdapters);
            break;
          default:
            // Reached once selectName reports no further listed name. A missing key leaves
            // insertEntry null, and a repeated key keeps the last value read.
            return new InternalPushPlaybackLogMutation.Data(insertEntry);
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        InternalPushPlaybackLogMutation.Data value) throws IOException {
      // Only the name and the value are written here, so the enclosing JSON object must already be
      // open on the writer.
      writer.name("insertEntry");
      new NullableAdapter<List<InternalPushPlaybackLogMutation.InsertEntry>>(new ListAdapter<InternalPushPlaybackLogMutation.InsertEntry>(new NullableAdapter<InternalPushPlaybackLogMutation.InsertEntry>(new ObjectAdapter<InternalPushPlaybackLogMutation.InsertEntry>(InsertEntry.INSTANCE, false)))).toJson(writer, customScalarAdapters, value.insertEntry);
    }
  }

  public enum InsertEntry implements Adapter<InternalPushPlaybackLogMutation.InsertEntry> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("clientEntryId");

    @Override
    public InternalPushPlaybackLogMutation.InsertEntry fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      Object clientEntryId = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            // Any JSON shape is accepted, so clientEntryId can come back as a string, number, map,
            // list or null.
            clientEntryId = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters);
            break;
          default:
            return new InternalPushPlaybackLogMutation.InsertEntry(clientEntryId);
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        InternalPushPlaybackLogMutation.InsertEntry value) throws IOException {
      writer.name("clientEntryId");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.clientEntryId);
    }
  }
}
