/*
 * Converts the playback track query's JSON response into Data, Track and Contributor objects and
 * back. Data.fromJson goes into Track.fromJson, which reads ten keys, including a list of
 * contributors that Contributor.fromJson parses one by one. Contributor reads its __typename, then
 * rewinds the reader and hands the same object to the ContributorFragment adapter, so the
 * contributor's other fields are held in that fragment. Track requires isrc, originalTitle and
 * title, while its other keys may be absent or null. The toJson methods write every key in list
 * order, nulls included.
 */
package app.velveto.graphql.proxies.adapter;

import app.velveto.graphql.proxies.GetPlaybackTrackQuery;
import app.velveto.graphql.proxies.fragment.ContributorFragment;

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

@SuppressWarnings({"unchecked", "CheckReturnValue", "WeakerAccess"})
public class GetPlaybackTrackQuery_ResponseAdapter {
  public enum Contributor implements Adapter<GetPlaybackTrackQuery.Contributor> {
    INSTANCE;

    /**
     * Only __typename is listed; the contributor's other keys are left to the fragment adapter,
     * which reads the object again after the rewind.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("__typename");

    @Override
    public GetPlaybackTrackQuery.Contributor fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      String __typename = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          // The non-null string adapter is used, so a JSON null for __typename fails here, while
          // an absent key is caught by the check below.
          case 0: __typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters); break;
          default: {
            // Moves the reader back to the start of the current object so the fragment adapter
            // sees all of its keys. This needs the object to be buffered, which is why Track wraps
            // this adapter in an ObjectAdapter with true.
            reader.rewind();
            final ContributorFragment contributorFragment = app.velveto.graphql.proxies.fragment.ContributorFragmentImpl_ResponseAdapter.ContributorFragment.INSTANCE.fromJson(reader, customScalarAdapters);
            // The check runs after the fragment read, so a contributor without __typename is
            // rejected only once the whole object has been consumed.
            Assertions.checkFieldNotMissing(__typename, "__typename");
            return new GetPlaybackTrackQuery.Contributor(
              __typename,
              contributorFragment
            );
          }
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetPlaybackTrackQuery.Contributor value) throws IOException {
      writer.name("__typename");
      Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.__typename);
      // The fragment's fields follow __typename in the same output, the reverse of fromJson, which
      // reads both from one object.
      app.velveto.graphql.proxies.fragment.ContributorFragmentImpl_ResponseAdapter.ContributorFragment.INSTANCE.toJson(writer, customScalarAdapters, value.contributorFragment);
    }
  }

  public enum Track implements Adapter<GetPlaybackTrackQuery.Track> {
    INSTANCE;

    /**
     * Indexes here are the case labels in fromJson, from id at 0 to albumId at 9; keep the list
     * and the switch in step.
     */
    private static final List<String> RESPONSE_NAMES = Arrays.asList("id", "contributors", "genre",
        "coverUrl", "isrc", "length", "originalTitle", "tempo", "title", "albumId");

    @Override
    public GetPlaybackTrackQuery.Track fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      Object id = null;
      // Every local starts null, so any key the response leaves out stays null; for the three
      // required strings that null is caught by the checks before construction.
      List<GetPlaybackTrackQuery.Contributor> contributors = null;
      List<String> genre = null;
      String coverUrl = null;
      String isrc = null;
      Object length = null;
      String originalTitle = null;
      Double tempo = null;
      String title = null;
      Object albumId = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          case 0: id = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters); break;
          // Accepts a null list, null entries, or contributor objects, so [null, {...}] gives a
          // two-element list whose first entry is null. The true argument buffers each object so
          // Contributor.fromJson can rewind over it.
          case 1: contributors = new NullableAdapter<>(new ListAdapter<GetPlaybackTrackQuery.Contributor>(new NullableAdapter<>(new ObjectAdapter<>(Contributor.INSTANCE, true)))).fromJson(reader, customScalarAdapters); break;
          // Genre is a nullable list of nullable strings, so ["rock", null] keeps both entries.
          case 2: genre = new NullableAdapter<>(new ListAdapter<String>(Adapters.NullableStringAdapter)).fromJson(reader, customScalarAdapters); break;
          case 3: coverUrl = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters); break;
          // isrc, originalTitle and title use the non-null string adapter, so an explicit JSON
          // null fails here, while an absent key leaves the local null for the checks below.
          case 4: isrc = Adapters.StringAdapter.fromJson(reader, customScalarAdapters); break;
          case 5: length = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters); break;
          case 6: originalTitle = Adapters.StringAdapter.fromJson(reader, customScalarAdapters); break;
          // tempo is read as a nullable Double, so an integer such as 120 in the JSON becomes
          // 120.0.
          case 7: tempo = Adapters.NullableDoubleAdapter.fromJson(reader, customScalarAdapters); break;
          case 8: title = Adapters.StringAdapter.fromJson(reader, customScalarAdapters); break;
          case 9: albumId = Adapters.NullableAnyAdapter.fromJson(reader, customScalarAdapters); break;
          default: {
            // Each check fails the parse and names the missing key, so a track lacking "title" is
            // rejected even when every other key is present.
            Assertions.checkFieldNotMissing(isrc, "isrc");
            Assertions.checkFieldNotMissing(originalTitle, "originalTitle");
            Assertions.checkFieldNotMissing(title, "title");
            return new GetPlaybackTrackQuery.Track(
              id,
              contributors,
              genre,
              coverUrl,
              isrc,
              length,
              originalTitle,
              tempo,
              title,
              albumId
            );
          }
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetPlaybackTrackQuery.Track value) throws IOException {
      // Keys are written in RESPONSE_NAMES order with explicit nulls; the enclosing object is
      // opened and closed by the caller.
      writer.name("id");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.id);
      writer.name("contributors");
      new NullableAdapter<>(new ListAdapter<GetPlaybackTrackQuery.Contributor>(new NullableAdapter<>(new ObjectAdapter<>(Contributor.INSTANCE, true)))).toJson(writer, customScalarAdapters, value.contributors);
      writer.name("genre");
      new NullableAdapter<>(new ListAdapter<String>(Adapters.NullableStringAdapter)).toJson(writer, customScalarAdapters, value.genre);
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
      writer.name("albumId");
      Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, value.albumId);
    }
  }

  public enum Data implements Adapter<GetPlaybackTrackQuery.Data> {
    INSTANCE;

    private static final List<String> RESPONSE_NAMES = Arrays.asList("track");

    @Override
    public GetPlaybackTrackQuery.Data fromJson(JsonReader reader,
        CustomScalarAdapters customScalarAdapters) throws IOException {
      GetPlaybackTrackQuery.Track track = null;
      while (true) {
        switch (reader.selectName(RESPONSE_NAMES)) {
          // Unlike contributors, the track object is read without buffering, because
          // Track.fromJson never rewinds.
          case 0: track = new NullableAdapter<>(new ObjectAdapter<>(Track.INSTANCE, false)).fromJson(reader, customScalarAdapters); break;
          default: {
            return new GetPlaybackTrackQuery.Data(
              track
            );
          }
        }
      }
    }

    @Override
    public void toJson(JsonWriter writer, CustomScalarAdapters customScalarAdapters,
        GetPlaybackTrackQuery.Data value) throws IOException {
      writer.name("track");
      new NullableAdapter<>(new ObjectAdapter<>(Track.INSTANCE, false)).toJson(writer, customScalarAdapters, value.track);
    }
  }
}
