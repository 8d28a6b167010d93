/*
 * Converts the JSON response of the platform subscription check to and from Data and
 * PlatformSubscriptionCheck objects. Data.fromJson reads the nullable "platformSubscriptionCheck"
 * object and passes its contents to PlatformSubscriptionCheck.INSTANCE. That adapter requires a
 * boolean "hasOtherPlatformSubscription". Both toJson methods write the same keys back in the same
 * order.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.PlatformSubscriptionCheckQuery;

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

public class PlatformSubscriptionCheckQuery_ResponseAdapter {
  public enum Data implements Adapter<PlatformSubscriptionCheckQuery.Data> {
    INSTANCE;

    /**
     * The case numbers in fromJson index into this list, so index 0 is
     * "platformSubscriptionCheck".
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("platformSubscriptionCheck");

    @Override
    public PlatformSubscriptionCheckQuery.Data fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      PlatformSubscriptionCheckQuery.PlatformSubscriptionCheck platformSubscriptionCheck = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            // A JSON null here gives a null field. An object is opened, read by the nested adapter
            // and then closed by ObjectAdapter.
            platformSubscriptionCheck = new NullableAdapter<PlatformSubscriptionCheckQuery.PlatformSubscriptionCheck>(new ObjectAdapter<PlatformSubscriptionCheckQuery.PlatformSubscriptionCheck>(PlatformSubscriptionCheck.INSTANCE, false)).fromJson(reader, customScalarAdapters);
            break;
          default:
            // A missing key leaves platformSubscriptionCheck null; it is not treated as an error
            // at this level.
            return new PlatformSubscriptionCheckQuery.Data(platformSubscriptionCheck);
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        PlatformSubscriptionCheckQuery.Data value) throws IOException {
      // No object delimiters are written here, so the caller must already have opened the
      // enclosing object.
      writer.name("platformSubscriptionCheck");
      new NullableAdapter<PlatformSubscriptionCheckQuery.PlatformSubscriptionCheck>(new ObjectAdapter<PlatformSubscriptionCheckQuery.PlatformSubscriptionCheck>(PlatformSubscriptionCheck.INSTANCE, false)).toJson(writer, customScalarAdapters, value.platformSubscriptionCheck);
    }
  }

  public enum PlatformSubscriptionCheck implements Adapter<PlatformSubscriptionCheckQuery.PlatformSubscriptionCheck> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("hasOtherPlatformSubscription");

    @Override
    public PlatformSubscriptionCheckQuery.PlatformSubscriptionCheck fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      // The boxed Boolean starts as null, so the check below can tell "key never seen" apart from
      // a real false.
      Boolean hasOtherPlatformSubscription = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            // BooleanAdapter reads a non-null boolean, so a JSON null for this key is not accepted
            // as a value.
            hasOtherPlatformSubscription = Adapters.BooleanAdapter.fromJson(reader, customScalarAdapters);
            break;
          default:
            // Throws when the key was absent. For example, {} fails here, while
            // {"hasOtherPlatformSubscription": false} builds an object holding false.
            Assertions.checkFieldNotMissing(hasOtherPlatformSubscription, "hasOtherPlatformSubscription");
            return new PlatformSubscriptionCheckQuery.PlatformSubscriptionCheck(hasOtherPlatformSubscription);
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        PlatformSubscriptionCheckQuery.PlatformSubscriptionCheck value) throws IOException {
      // Uses the non-null BooleanAdapter, so the value is expected to be set before writing.
      writer.name("hasOtherPlatformSubscription");
      Adapters.BooleanAdapter.toJson(writer, customScalarAdapters, value.hasOtherPlatformSubscription);
    }
  }
}
