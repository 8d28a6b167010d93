/*
 * Converts the JSON response of the create-report mutation into CreateReportMutation.Data and
 * back. Data reads the createReport key and passes the nested object, through a nullable
 * ObjectAdapter, to CreateReport, which fills six fields from the keys it recognises. Fields are
 * collected into local variables while keys arrive in any order. Required ones are checked only
 * when the object ends. toJson reverses this by writing every field by name into an object the
 * caller has opened.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.CreateReportMutation;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.Adapters;
import com.apollographql.apollo.api.Assertions;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.ListAdapter;
import com.apollographql.apollo.api.NullableAdapter;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.json.JsonReader;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class CreateReportMutation_ResponseAdapter {
  public enum CreateReport implements Adapter<CreateReportMutation.CreateReport> {
    INSTANCE;

    /**
     * The list position is the case number in fromJson. For example, a "log" key gives selectName
     * 3, which reaches case 3 and the log variable. Inserting a name in the middle shifts every
     * later case.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("reportedBy", "title", "description", "log", "tags", "state");

    @Override
    public CreateReportMutation.CreateReport fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      // reportedBy is read with NullableAnyAdapter, so it holds whatever raw JSON value arrived,
      // or null.
      Object reportedBy = null;
      String title = null;
      String description = null;
      String log = null;
      List<String> tags = null;
      String state = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            reportedBy = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 1:
            title = Adapters.StringAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 2:
            description = Adapters.StringAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 3:
            log = Adapters.StringAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 4:
            // tags may be null as a whole, and so may each element. An absent key also leaves it
            // null, since no check below covers it.
            tags = new NullableAdapter<>(new ListAdapter<>(Adapters.NullableStringAdapter)).fromJson(reader, customScalarAdapters);
            break;
          case 5:
            state = Adapters.StringAdapter.fromJson(reader, customScalarAdapters);
            break;
          default:
            // Four fields are required: title, description, log and state. A key that never
            // appeared leaves its variable null, and the check throws. reportedBy and tags are
            // allowed to stay null.
            Assertions.checkFieldNotMissing(title, "title");
            Assertions.checkFieldNotMissing(description, "description");
            Assertions.checkFieldNotMissing(log, "log");
            Assertions.checkFieldNotMissing(state, "state");
            return new CreateReportMutation.CreateReport(
                reportedBy,
                title,
                description,
                log,
                tags,
                state
            );
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        CreateReportMutation.CreateReport value) throws IOException {
      // Writes every field, including null reportedBy and tags as JSON nulls. fromJson finds keys
      // by name, so this order does not affect reading.
      writer.name("reportedBy");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.reportedBy);
      writer.name("title");
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.title);
      writer.name("description");
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.description);
      writer.name("log");
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.log);
      writer.name("tags");
      new NullableAdapter<>(new ListAdapter<>(Adapters.NullableStringAdapter)).toJson(writer, customScalarAdapters, value.tags);
      writer.name("state");
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.state);
    }
  }

  public enum Data implements Adapter<CreateReportMutation.Data> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("createReport");

    @Override
    public CreateReportMutation.Data fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      CreateReportMutation.CreateReport createReport = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            // ObjectAdapter is not buffered here, because CreateReport reads each key once and
            // never rewinds.
            createReport = new NullableAdapter<>(new ObjectAdapter<>(CreateReport.INSTANCE, false)).fromJson(reader, customScalarAdapters);
            break;
          default:
            return new CreateReportMutation.Data(
                createReport
            );
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        CreateReportMutation.Data value) throws IOException {
      writer.name("createReport");
      // Writes JSON null when createReport is null; otherwise it wraps CreateReport.toJson in an
      // opened and closed object.
      new NullableAdapter<>(new ObjectAdapter<>(CreateReport.INSTANCE, false)).toJson(writer, customScalarAdapters, value.createReport);
    }
  }
}
