/*
 * Converts the JSON response of the create-inactive-platform-subscription mutation into
 * CreateInactivePlatformSubscriptionMutation.Data and back. Data reads the
 * createInactivePlatformSubscription key and delegates the nested object to
 * CreateInactivePlatformSubscription, wrapped in a nullable ObjectAdapter that consumes the
 * object's braces. The inner adapter then reads only the single result flag. Both singletons keep
 * only their fixed key lists, whose positions match the switch cases.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.CreateInactivePlatformSubscriptionMutation;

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

public class CreateInactivePlatformSubscriptionMutation_ResponseAdapter {
  public enum CreateInactivePlatformSubscription implements Adapter<CreateInactivePlatformSubscriptionMutation.CreateInactivePlatformSubscription> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("result");

    @Override
    public CreateInactivePlatformSubscriptionMutation.CreateInactivePlatformSubscription fromJson(
        JsonReader reader, CustomScalarAdapters customScalarAdapters) throws IOException {
      Boolean result = null;
      // Each pass handles one key. selectName yields 0 for result, and anything else means no
      // listed key is left, which ends the loop through default.
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            result = Adapters.BooleanAdapter.fromJson(reader, customScalarAdapters);
            break;
          default:
            // result is required: if no result key was read the variable is still null, and this
            // check throws instead of returning an object with a null flag.
            Assertions.checkFieldNotMissing(result, "result");
            return new CreateInactivePlatformSubscriptionMutation.CreateInactivePlatformSubscription(
                result
            );
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        CreateInactivePlatformSubscriptionMutation.CreateInactivePlatformSubscription value) throws IOException {
      // Writes the name/value pair into the object that Data.toJson's ObjectAdapter has opened;
      // calling it on its own needs an open object first.
      writer.name("result");
      Adapters.BooleanAdapter.toJson(writer, customScalarAdapters, value.result);
    }
  }

  public enum Data implements Adapter<CreateInactivePlatformSubscriptionMutation.Data> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("createInactivePlatformSubscription");

    @Override
    public CreateInactivePlatformSubscriptionMutation.Data fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      // Nullable and not checked before construction, so Data may come back with a null
      // createInactivePlatformSubscription when the key is absent or null.
      CreateInactivePlatformSubscriptionMutation.CreateInactivePlatformSubscription createInactivePlatformSubscription = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            createInactivePlatformSubscription = new NullableAdapter<>(new ObjectAdapter<>(CreateInactivePlatformSubscription.INSTANCE, false)).fromJson(reader, customScalarAdapters);
            break;
          default:
            return new CreateInactivePlatformSubscriptionMutation.Data(
                createInactivePlatformSubscription
            );
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        CreateInactivePlatformSubscriptionMutation.Data value) throws IOException {
      writer.name("createInactivePlatformSubscription");
      // The same NullableAdapter/ObjectAdapter layering as in fromJson, so a value written here
      // reads back through fromJson.
      new NullableAdapter<>(new ObjectAdapter<>(CreateInactivePlatformSubscription.INSTANCE, false)).toJson(writer, customScalarAdapters, value.createInactivePlatformSubscription);
    }
  }
}
