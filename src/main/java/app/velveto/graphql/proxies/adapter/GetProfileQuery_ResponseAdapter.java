/*
 * Converts the profile query's JSON response into Data and Profile objects and back. Data.fromJson
 * reads an optional profile key and hands its object to Profile.fromJson, which collects eight
 * keys, none of them required. Of these, four go through the nullable string adapter, and userId,
 * subscriptionId and the two until fields are kept as untyped values. Keys may arrive in any
 * order, and any that never arrive stay null. toJson writes all eight keys back in list order,
 * nulls included.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.GetProfileQuery;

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
public class GetProfileQuery_ResponseAdapter {
  public enum Profile implements Adapter<GetProfileQuery.Profile> {
    INSTANCE;

    /**
     * Position in this list is the case label in fromJson, so subscriptionGraceUntil is index 6;
     * changing one without the other shifts values into the wrong field.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("email", "userId", "userName",
        "subscriptionId", "subscriptionName", "subscriptionPayedUntil", "subscriptionGraceUntil",
        "fullName");

    @Override
    public GetProfileQuery.Profile fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      // No key is required, so there are no missing-field checks: an empty JSON object gives a
      // Profile whose eight fields are all null.
      String email = null;
      Object userId = null;
      String userName = null;
      Object subscriptionId = null;
      String subscriptionName = null;
      // The two until fields hold whatever the any-adapter produces and are not parsed into a date
      // type, so callers must interpret their form themselves.
      Object subscriptionPayedUntil = null;
      Object subscriptionGraceUntil = null;
      String fullName = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0: email = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters); break;
          case 1: userId = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters); break;
          case 2: userName = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters); break;
          case 3: subscriptionId = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters); break;
          case 4: subscriptionName = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters); break;
          case 5: subscriptionPayedUntil = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters); break;
          case 6: subscriptionGraceUntil = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters); break;
          case 7: fullName = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters); break;
          // Reached once selectName returns no listed index; the Profile is built from whatever
          // was collected.
          default: {
            return new GetProfileQuery.Profile(
              email,
              userId,
              userName,
              subscriptionId,
              subscriptionName,
              subscriptionPayedUntil,
              subscriptionGraceUntil,
              fullName
            );
          }
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetProfileQuery.Profile value) throws IOException {
      // Writes names and values only; the caller opens and closes the object, as the ObjectAdapter
      // in Data does for a nested profile.
      writer.name("email");
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.email);
      writer.name("userId");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.userId);
      writer.name("userName");
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.userName);
      writer.name("subscriptionId");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.subscriptionId);
      writer.name("subscriptionName");
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.subscriptionName);
      writer.name("subscriptionPayedUntil");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.subscriptionPayedUntil);
      writer.name("subscriptionGraceUntil");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.subscriptionGraceUntil);
      writer.name("fullName");
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.fullName);
    }
  }

  public enum Data implements Adapter<GetProfileQuery.Data> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("profile");

    @Override
    public GetProfileQuery.Data fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      GetProfileQuery.Profile profile = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          // A JSON null for profile gives Data with a null profile, and an object such as
          // {"email": "x"} gives a Profile with only email set.
          case 0: profile = new NullableAdapter<>(new ObjectAdapter<>(Profile.INSTANCE, false)).fromJson(reader, customScalarAdapters); break;
          default: {
            return new GetProfileQuery.Data(
              profile
            );
          }
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetProfileQuery.Data value) throws IOException {
      writer.name("profile");
      new NullableAdapter<>(new ObjectAdapter<>(Profile.INSTANCE, false)).toJson(writer, customScalarAdapters, value.profile);
    }
  }
}
