/*
 * Converts the JSON response of the multiple-track query into GetMultiplelaybackTrackQuery.Data
 * and back. Data reads a nullable list of nullable Track objects. Track reads ten fields,
 * delegating album to Album and each contributor to Contributor. Contributor reads only __typename
 * itself, then rewinds the reader and lets the ContributorFragment adapter read the same object
 * again. That second read is why the Contributor ObjectAdapter inside Track is the only buffered
 * one. Each adapter matches keys by list position, and required fields are checked only after the
 * whole object has been read.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.GetMultiplelaybackTrackQuery;
import app.velveto.graphql.proxies.fragment.ContributorFragment;
import app.velveto.graphql.proxies.fragment.ContributorFragmentImpl_ResponseAdapter;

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

public class GetMultiplelaybackTrackQuery_ResponseAdapter {
  public enum Contributor implements Adapter<GetMultiplelaybackTrackQuery.Contributor> {
    INSTANCE;

    /**
     * Only __typename is listed because the other contributor fields are read by the fragment
     * adapter on a second pass, not here.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("__typename");

    @Override
    public GetMultiplelaybackTrackQuery.Contributor fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      String __typename = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            __typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters);
            break;
          // Reached once no listed key remains, after the reader has gone through the whole
          // contributor object.
          default:
            // Moves the reader back to the start of this contributor object so the fragment
            // adapter sees every key from the first one. This depends on the object being
            // buffered, which the ObjectAdapter created with true in Track provides.
            reader.rewind();
            ContributorFragment contributorFragment = ContributorFragmentImpl_ResponseAdapter.ContributorFragment.INSTANCE.fromJson(reader, customScalarAdapters);
            // __typename is checked after the fragment read, so a missing __typename still lets
            // the fragment adapter run before this throws.
            Assertions.checkFieldNotMissing(__typename, "__typename");
            return new GetMultiplelaybackTrackQuery.Contributor(
                __typename,
                contributorFragment
            );
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetMultiplelaybackTrackQuery.Contributor value) throws IOException {
      writer.name("__typename");
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.__typename);
      // The fragment adapter writes its fields straight into the same object after __typename,
      // with no nested object, matching the single flat object that fromJson reads twice.
      ContributorFragmentImpl_ResponseAdapter.ContributorFragment.INSTANCE.toJson(writer, customScalarAdapters, value.contributorFragment);
    }
  }

  public enum Track implements Adapter<GetMultiplelaybackTrackQuery.Track> {
    INSTANCE;

    /**
     * Positions map to cases: for example, "tempo" is index 8, so selectName returns 8 and case 8
     * stores it in tempo. Inserting a name shifts every later case.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("id", "contributors", "album", "genre", "coverUrl", "isrc", "length", "originalTitle", "tempo", "title");

    @Override
    public GetMultiplelaybackTrackQuery.Track fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      // id and length are read with NullableAnyAdapter, so each holds the raw JSON value as given,
      // or null.
      Object id = null;
      List<GetMultiplelaybackTrackQuery.Contributor> contributors = null;
      GetMultiplelaybackTrackQuery.Album album = null;
      List<String> genre = null;
      String coverUrl = null;
      String isrc = null;
      Object length = null;
      String originalTitle = null;
      Double tempo = null;
      String title = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            id = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 1:
            // The outer NullableAdapter allows a null list and the inner one a null entry. The
            // true flag buffers each contributor object so that Contributor.fromJson can rewind
            // it.
            contributors = new NullableAdapter<>(new ListAdapter<>(new NullableAdapter<>(new ObjectAdapter<>(Contributor.INSTANCE, true)))).fromJson(reader, customScalarAdapters);
            break;
          case 2:
            // Album needs no buffering because it reads its single key once.
            album = new NullableAdapter<>(new ObjectAdapter<>(Album.INSTANCE, false)).fromJson(reader, customScalarAdapters);
            break;
          case 3:
            genre = new NullableAdapter<>(new ListAdapter<>(Adapters.NullableStringAdapter)).fromJson(reader, customScalarAdapters);
            break;
          case 4:
            coverUrl = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 5:
            // isrc, originalTitle and title use the non-null StringAdapter; the other string
            // field, coverUrl, uses the nullable one.
            isrc = Adapters.StringAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 6:
            length = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 7:
            originalTitle = Adapters.StringAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 8:
            // tempo is read as a nullable Double, so a missing or null tempo leaves it null
            // without failing.
            tempo = Adapters.NullableDoubleAdapter.fromJson(reader, customScalarAdapters);
            break;
          case 9:
            title = Adapters.StringAdapter.fromJson(reader, customScalarAdapters);
            break;
          default:
            // Only isrc, originalTitle and title are required. Each check throws if its key never
            // appeared, while the other seven fields may be null.
            Assertions.checkFieldNotMissing(isrc, "isrc");
            Assertions.checkFieldNotMissing(originalTitle, "originalTitle");
            Assertions.checkFieldNotMissing(title, "title");
            return new GetMultiplelaybackTrackQuery.Track(
                id,
                contributors,
                album,
                genre,
                coverUrl,
                isrc,
                length,
                originalTitle,
                tempo,
                title
            );
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetMultiplelaybackTrackQuery.Track value) throws IOException {
      // Writes all ten keys in list order, with nulls written as JSON null. fromJson matches by
      // name, so the order is not needed for reading back.
      writer.name("id");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.id);
      writer.name("contributors");
      // The true buffering flag mirrors fromJson. The contributor list is written one object per
      // element, or as null entries.
      new NullableAdapter<>(new ListAdapter<>(new NullableAdapter<>(new ObjectAdapter<>(Contributor.INSTANCE, true)))).toJson(writer, customScalarAdapters, value.contributors);
      writer.name("album");
      new NullableAdapter<>(new ObjectAdapter<>(Album.INSTANCE, false)).toJson(writer, customScalarAdapters, value.album);
      writer.name("genre");
      new NullableAdapter<>(new ListAdapter<>(Adapters.NullableStringAdapter)).toJson(writer, customScalarAdapters, value.genre);
      writer.name("coverUrl");
      Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.coverUrl);
      writer.name("isrc");
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.isrc);
      writer.name("length");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.length);
      writer.name("originalTitle");
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.originalTitle);
      writer.name("tempo");
      Adapters.NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.tempo);
      writer.name("title");
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.title);
    }
  }

  public enum Album implements Adapter<GetMultiplelaybackTrackQuery.Album> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("albumId");

    @Override
    public GetMultiplelaybackTrackQuery.Album fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      // albumId is nullable and unchecked, so an Album can exist with a null albumId.
      Object albumId = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            albumId = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters);
            break;
          default:
            return new GetMultiplelaybackTrackQuery.Album(
                albumId
            );
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetMultiplelaybackTrackQuery.Album value) throws IOException {
      writer.name("albumId");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.albumId);
    }
  }

  public enum Data implements Adapter<GetMultiplelaybackTrackQuery.Data> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("tracks");

    @Override
    public GetMultiplelaybackTrackQuery.Data fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      // Stays null if the tracks key is absent; Data is built without a missing-field check.
      List<GetMultiplelaybackTrackQuery.Track> tracks = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0:
            // A null list, a list with null entries, and an empty list all parse. An empty list
            // gives an empty List, not null.
            tracks = new NullableAdapter<>(new ListAdapter<>(new NullableAdapter<>(new ObjectAdapter<>(Track.INSTANCE, false)))).fromJson(reader, customScalarAdapters);
            break;
          default:
            return new GetMultiplelaybackTrackQuery.Data(
                tracks
            );
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetMultiplelaybackTrackQuery.Data value) throws IOException {
      writer.name("tracks");
      // Writes the same nested list shape that fromJson reads, so a Data value round-trips.
      new NullableAdapter<>(new ListAdapter<>(new NullableAdapter<>(new ObjectAdapter<>(Track.INSTANCE, false)))).toJson(writer, customScalarAdapters, value.tracks);
    }
  }
}
