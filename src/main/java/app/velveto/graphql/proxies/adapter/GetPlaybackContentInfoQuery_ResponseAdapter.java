/*
 * Converts the playback content info query's JSON response into nested objects and back. Data
 * holds an optional track, Track holds an id, two cover strings and an optional album, and Album
 * holds one id. Parsing goes from Data.fromJson into Track.INSTANCE and then Album.INSTANCE, each
 * through a NullableAdapter around an ObjectAdapter, so a null at any level leaves that field null
 * and reads nothing deeper. Each fromJson keeps one local per listed key, fills it as keys arrive
 * in any order, and builds its object once selectName yields no listed index.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.GetPlaybackContentInfoQuery;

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
public class GetPlaybackContentInfoQuery_ResponseAdapter {
  public enum Album implements Adapter<GetPlaybackContentInfoQuery.Album> {
    INSTANCE;

    /**
     * The position of each key here is its case label in fromJson, so adding or reordering keys
     * means changing the switch to match.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("albumId");

    @Override
    public GetPlaybackContentInfoQuery.Album fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      Object albumId = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          // The id goes through the any-adapter, so it is kept as whatever JSON value the server
          // sends instead of being converted to a specific type.
          case 0: albumId = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters); break;
          // Any result other than 0 ends the loop, and the Album is built from what was read; if
          // the key never arrived, albumId is null.
          default: {
            return new GetPlaybackContentInfoQuery.Album(
              albumId
            );
          }
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetPlaybackContentInfoQuery.Album value) throws IOException {
      // Writes only the key and value; opening and closing the surrounding JSON object is left to
      // the caller, such as the ObjectAdapter that Track wraps around this adapter.
      writer.name("albumId");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.albumId);
    }
  }

  public enum Track implements Adapter<GetPlaybackContentInfoQuery.Track> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("id", "coverUrl",
        "coverThumbnailUrl", "album");

    @Override
    public GetPlaybackContentInfoQuery.Track fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      Object id = null;
      String coverUrl = null;
      String coverThumbnailUrl = null;
      GetPlaybackContentInfoQuery.Album album = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0: id = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters); break;
          case 1: coverUrl = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters); break;
          case 2: coverThumbnailUrl = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters); break;
          // A JSON null for album gives a null field, while an object goes to Album.fromJson, so
          // {"albumId": 7} becomes an Album whose albumId is 7. The false argument reads the
          // nested object straight from the stream without buffering.
          case 3: album = new NullableAdapter<>(new ObjectAdapter<>(Album.INSTANCE, false)).fromJson(reader, customScalarAdapters); break;
          default: {
            return new GetPlaybackContentInfoQuery.Track(
              id,
              coverUrl,
              coverThumbnailUrl,
              album
            );
          }
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetPlaybackContentInfoQuery.Track value) throws IOException {
      // All four keys are written in RESPONSE_NAMES order with explicit nulls, so the output can
      // be read back by fromJson.
      writer.name("id");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.id);
      writer.name("coverUrl");
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.coverUrl);
      writer.name("coverThumbnailUrl");
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.coverThumbnailUrl);
      writer.name("album");
      new NullableAdapter<>(new ObjectAdapter<>(Album.INSTANCE, false)).toJson(writer, customScalarAdapters, value.album);
    }
  }

  public enum Data implements Adapter<GetPlaybackContentInfoQuery.Data> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("track");

    @Override
    public GetPlaybackContentInfoQuery.Data fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      GetPlaybackContentInfoQuery.Track track = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          // A missing or null track leaves Data.track null, so users of the parsed result must
          // check it before reading track fields.
          case 0: track = new NullableAdapter<>(new ObjectAdapter<>(Track.INSTANCE, false)).fromJson(reader, customScalarAdapters); break;
          default: {
            return new GetPlaybackContentInfoQuery.Data(
              track
            );
          }
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetPlaybackContentInfoQuery.Data value) throws IOException {
      writer.name("track");
      new NullableAdapter<>(new ObjectAdapter<>(Track.INSTANCE, false)).toJson(writer, customScalarAdapters, value.track);
    }
  }
}
