/*
 * Converts the playback info query response to and from Data, PlaybackInfo and Subscription
 * objects. Data.fromJson reads two sibling nullable objects, "playbackInfo" and "subscription",
 * and delegates each to its own nested enum adapter. The nested adapters keep trackId and the
 * validity and payment limits as untyped values and trackUrl as a string. Every field is optional,
 * so any key may be missing and no assertion is made. Each toJson writes all of its keys in list
 * order, including those whose value is null.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.PlaybackInfoQuery;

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

public class PlaybackInfoQuery_ResponseAdapter {
  public enum Data implements Adapter<PlaybackInfoQuery.Data> {
    INSTANCE;

    /**
     * The switch cases follow this order, so "playbackInfo" is 0 and "subscription" is 1.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("playbackInfo","subscription");

    @Override
    public PlaybackInfoQuery.Data fromJson(JsonReader reader, CustomScalarAdapters customScalarAdapters) throws IOException {
      PlaybackInfoQuery.PlaybackInfo playbackInfo = null;
      PlaybackInfoQuery.Subscription subscription = null;
      while (true) {
        // For example, a key named "subscription" returns 1 and is routed to case 1. Keys not in
        // the list never reach a case.
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            // JSON null gives a null playbackInfo. An object is read between ObjectAdapter's begin
            // and end calls by PlaybackInfo.INSTANCE.
            playbackInfo = new NullableAdapter<PlaybackInfoQuery.PlaybackInfo>(new ObjectAdapter<PlaybackInfoQuery.PlaybackInfo>(PlaybackInfo.INSTANCE, false)).fromJson(reader, customScalarAdapters);
            break;
          case 1:
            subscription = new NullableAdapter<PlaybackInfoQuery.Subscription>(new ObjectAdapter<PlaybackInfoQuery.Subscription>(Subscription.INSTANCE, false)).fromJson(reader, customScalarAdapters);
            break;
          default:
            // Either field stays null if its key was missing, and a key seen twice keeps its last
            // value.
            return new PlaybackInfoQuery.Data(playbackInfo, subscription);
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        PlaybackInfoQuery.Data value) throws IOException {
      // Both keys are always written, even when their values are null, because NullableAdapter
      // writes null rather than skipping the key.
      writer.name("playbackInfo");
      new NullableAdapter<PlaybackInfoQuery.PlaybackInfo>(new ObjectAdapter<PlaybackInfoQuery.PlaybackInfo>(PlaybackInfo.INSTANCE, false)).toJson(writer, customScalarAdapters, value.playbackInfo);
      writer.name("subscription");
      new NullableAdapter<PlaybackInfoQuery.Subscription>(new ObjectAdapter<PlaybackInfoQuery.Subscription>(Subscription.INSTANCE, false)).toJson(writer, customScalarAdapters, value.subscription);
    }
  }

  public enum PlaybackInfo implements Adapter<PlaybackInfoQuery.PlaybackInfo> {
    INSTANCE;

    /**
     * The indexes are 0 to 3 and match the cases below, so "validFrom" is 2 and "validTo" is 3.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("trackId","trackUrl","validFrom","validTo");

    @Override
    public PlaybackInfoQuery.PlaybackInfo fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      // trackId, validFrom and validTo are held as Object, because NullableAnyAdapter keeps
      // whatever JSON shape arrives, such as a string or a number.
      Object trackId = null;
      String trackUrl = null;
      Object validFrom = null;
      Object validTo = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            trackId = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 1:
            // trackUrl is the only typed field here: a JSON string or null.
            trackUrl = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 2:
            validFrom = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 3:
            validTo = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters);
            break;
          default:
            // A response with only {"trackUrl": "u"} yields a PlaybackInfo whose other three
            // fields are null.
            return new PlaybackInfoQuery.PlaybackInfo(trackId, trackUrl, validFrom, validTo);
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        PlaybackInfoQuery.PlaybackInfo value) throws IOException {
      // The keys are written in the same order as RESPONSE_NAMES, and each untyped value is
      // written back in whatever JSON form it holds.
      writer.name("trackId");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.trackId);
      writer.name("trackUrl");
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.trackUrl);
      writer.name("validFrom");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.validFrom);
      writer.name("validTo");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.validTo);
    }
  }

  public enum Subscription implements Adapter<PlaybackInfoQuery.Subscription> {
    INSTANCE;

    /**
     * "paidUntil" is index 0 and "graceUntil" is index 1, matching the cases below.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("paidUntil","graceUntil");

    @Override
    public PlaybackInfoQuery.Subscription fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      Object paidUntil = null;
      Object graceUntil = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            // The cast to Object does not change the value; both limits stay untyped and may be
            // null.
            paidUntil = (Object) Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 1:
            graceUntil = (Object) Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters);
            break;
          default:
            // Both fields default to null when their keys are missing.
            return new PlaybackInfoQuery.Subscription(paidUntil, graceUntil);
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        PlaybackInfoQuery.Subscription value) throws IOException {
      // No object begin or end is written here; the ObjectAdapter that wraps this adapter in Data
      // supplies them.
      writer.name("paidUntil");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.paidUntil);
      writer.name("graceUntil");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.graceUntil);
    }
  }
}
