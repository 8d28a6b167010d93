/*
 * Converts the JSON response of the acknowledge-risk mutation into AcknowledgeRiskMutation.Data
 * and back. Data reads the acknowledgeRisk key and passes its value to AcknowledgeRisk through a
 * nullable ObjectAdapter. That ObjectAdapter opens and closes the nested JSON object, so the inner
 * adapter only handles that object's key–value pairs. The enum singletons hold no state beyond
 * their fixed key lists. Each list's positions are the case numbers in the matching switch.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.AcknowledgeRiskMutation;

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

public class AcknowledgeRiskMutation_ResponseAdapter {
  public enum AcknowledgeRisk implements Adapter<AcknowledgeRiskMutation.AcknowledgeRisk> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("isRiskAcknowledged");

    @Override
    public AcknowledgeRiskMutation.AcknowledgeRisk fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      Boolean isRiskAcknowledged = null;
      // selectName returns the position of the next listed key. Any other result, which comes once
      // no listed key remains, falls to default and ends the object.
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            isRiskAcknowledged = Adapters.BooleanAdapter.fromJson(reader, customScalarAdapters);
            break;
          default:
            // isRiskAcknowledged is required, so if the key never appeared the variable is still
            // null here and this check throws instead of building a half-filled object.
            Assertions.checkFieldNotMissing(isRiskAcknowledged, "isRiskAcknowledged");
            return new AcknowledgeRiskMutation.AcknowledgeRisk(
                isRiskAcknowledged
            );
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        AcknowledgeRiskMutation.AcknowledgeRisk value) throws IOException {
      // Only the name and value are written here. The enclosing braces come from the ObjectAdapter
      // in Data.toJson, so this must run inside an already opened JSON object.
      writer.name("isRiskAcknowledged");
      Adapters.BooleanAdapter.toJson(writer, customScalarAdapters, value.isRiskAcknowledged);
    }
  }

  public enum Data implements Adapter<AcknowledgeRiskMutation.Data> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("acknowledgeRisk");

    @Override
    public AcknowledgeRiskMutation.Data fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      // Starts null and has no missing-field check below, so an absent key and an explicit JSON
      // null both give Data a null acknowledgeRisk.
      AcknowledgeRiskMutation.AcknowledgeRisk acknowledgeRisk = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            acknowledgeRisk = new NullableAdapter<>(new ObjectAdapter<>(AcknowledgeRisk.INSTANCE, false)).fromJson(reader, customScalarAdapters);
            break;
          default:
            return new AcknowledgeRiskMutation.Data(
                acknowledgeRisk
            );
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        AcknowledgeRiskMutation.Data value) throws IOException {
      writer.name("acknowledgeRisk");
      // NullableAdapter writes JSON null for a null field; otherwise ObjectAdapter opens an object
      // around AcknowledgeRisk.toJson.
      new NullableAdapter<>(new ObjectAdapter<>(AcknowledgeRisk.INSTANCE, false)).toJson(writer, customScalarAdapters, value.acknowledgeRisk);
    }
  }
}
