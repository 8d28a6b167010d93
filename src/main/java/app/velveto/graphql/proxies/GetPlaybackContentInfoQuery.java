/*
 * Describes a GraphQL query for a single track looked up by one optional id, returning its id,
 * cover URLs and album id, for use with the Apollo runtime. The query object holds only trackId.
 * serializeVariables passes it to the variables adapter, adapter() gives the response adapter that
 * builds Data, and rootField() describes the selections starting from the DsrV2Query type. Data
 * holds one Track, which holds one Album, following the nesting of the query text. Each class
 * caches hashCode and toString on the first call, and Builder creates instances with the variable
 * absent until it is set.
 */
package app.velveto.graphql.proxies;

import app.velveto.graphql.proxies.adapter.GetPlaybackContentInfoQuery_ResponseAdapter;
import app.velveto.graphql.proxies.adapter.GetPlaybackContentInfoQuery_VariablesAdapter;
import app.velveto.graphql.proxies.selections.GetPlaybackContentInfoQuerySelections;
import app.velveto.graphql.proxies.type.DsrV2Query;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

public class GetPlaybackContentInfoQuery implements Query<GetPlaybackContentInfoQuery.Data> {
  /**
   * id() returns this constant as is; it is not computed from OPERATION_DOCUMENT, so editing the
   * text does not change it.
   */
  public static final String OPERATION_ID = "9d834932b72bf76cd7f9ca064141ea7c1ccdbc4ce0aa93bfc72e8776937297da";

  /**
   * Takes a single Guid and asks for track rather than tracks, and also selects coverThumbnailUrl;
   * the album id is aliased to albumId.
   */
  public static final String OPERATION_DOCUMENT = "query GetPlaybackContentInfo($trackId: Guid) { track(id: $trackId) { id coverUrl coverThumbnailUrl album { albumId: id } } }";

  public static final String OPERATION_NAME = "GetPlaybackContentInfo";

  /**
   * Absent means the variable was never set, which the Apollo Optional type keeps apart from a
   * present null value.
   */
  public final Optional<Object> trackId;

  public GetPlaybackContentInfoQuery(Optional<Object> trackId) {
    this.trackId = trackId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof GetPlaybackContentInfoQuery) {
      GetPlaybackContentInfoQuery that = (GetPlaybackContentInfoQuery) o;
      // Equality depends only on trackId; a null field equals only another null field.
      return (this.trackId == null) ? (that.trackId == null) : this.trackId.equals(that.trackId);
    }
    return false;
  }

  private transient volatile int $hashCode;

  private transient volatile boolean $hashCodeMemoized;

  @Override
  public int hashCode() {
    // Computed once and cached; for a null trackId the result is (1 * 1000003) ^ 0 = 1000003, and
    // because trackId is final the cache cannot go stale.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= (trackId == null) ? 0 : trackId.hashCode();
      $hashCode = h;
      // Set after $hashCode, and both are volatile, so a reader that sees the flag as true also
      // sees the stored value.
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  private transient volatile String $toString;

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "GetPlaybackContentInfoQuery{"
        + "trackId=" + trackId
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public String id() {
    return OPERATION_ID;
  }

  @Override
  public String document() {
    return OPERATION_DOCUMENT;
  }

  @Override
  public String name() {
    return OPERATION_NAME;
  }

  @Override
  public void serializeVariables(JsonWriter writer, CustomScalarAdapters customScalarAdapters, boolean withDefaultValues)
      throws IOException {
    GetPlaybackContentInfoQuery_VariablesAdapter.INSTANCE.serializeVariables(writer, this, customScalarAdapters, withDefaultValues);
  }

  @Override
  public Adapter<Data> adapter() {
    // A new ObjectAdapter wraps the shared Data response adapter on every call; that adapter
    // builds Data, Track and Album from the reply.
    return new ObjectAdapter<>(GetPlaybackContentInfoQuery_ResponseAdapter.Data.INSTANCE, false);
  }

  @Override
  public CompiledField rootField() {
    // Built fresh on each call: a field named data, of type DsrV2Query, whose child selections
    // come from GetPlaybackContentInfoQuerySelections.__root.
    return new CompiledField.Builder(
      "data",
      DsrV2Query.type
    )
    .selections(GetPlaybackContentInfoQuerySelections.__root)
    .build();
  }

  /**
   * track is a single object, not a list. Fields are public and assignable, but hashCode and
   * toString keep the values seen at their first call.
   */
  public static class Data implements Query.Data {
    public Track track;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(Track track) {
      this.track = track;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (o instanceof GetPlaybackContentInfoQuery.Data) {
        GetPlaybackContentInfoQuery.Data that = (GetPlaybackContentInfoQuery.Data) o;
        return (this.track == null) ? (that.track == null) : this.track.equals(that.track);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (track == null) ? 0 : track.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "track=" + track
          + "}";
      }
      return $toString;
    }
  }

  /**
   * One track from the reply; equals compares id, coverUrl, coverThumbnailUrl and album, and
   * hashCode folds them in that same order.
   */
  public static class Track {
    public Object id;

    public String coverUrl;

    public String coverThumbnailUrl;

    public Album album;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Track(Object id, String coverUrl, String coverThumbnailUrl, Album album) {
      this.id = id;
      this.coverUrl = coverUrl;
      this.coverThumbnailUrl = coverThumbnailUrl;
      this.album = album;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (o instanceof GetPlaybackContentInfoQuery.Track) {
        GetPlaybackContentInfoQuery.Track that = (GetPlaybackContentInfoQuery.Track) o;
        return ((this.id == null) ? (that.id == null) : this.id.equals(that.id))
         && ((this.coverUrl == null) ? (that.coverUrl == null) : this.coverUrl.equals(that.coverUrl))
         && ((this.coverThumbnailUrl == null) ? (that.coverThumbnailUrl == null) : this.coverThumbnailUrl.equals(that.coverThumbnailUrl))
         && ((this.album == null) ? (that.album == null) : this.album.equals(that.album));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each step multiplies by 1000003 and then XORs in one field's hash, wrapping on int
        // overflow. With id and coverUrl null, h is already -721379959 after the second multiply,
        // because 1000006000009 wraps modulo 2^32.
        int h = 1;
        h *= 1000003;
        h ^= (id == null) ? 0 : id.hashCode();
        h *= 1000003;
        h ^= (coverUrl == null) ? 0 : coverUrl.hashCode();
        h *= 1000003;
        h ^= (coverThumbnailUrl == null) ? 0 : coverThumbnailUrl.hashCode();
        h *= 1000003;
        h ^= (album == null) ? 0 : album.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Track{"
          + "id=" + id + ", "
          + "coverUrl=" + coverUrl + ", "
          + "coverThumbnailUrl=" + coverThumbnailUrl + ", "
          + "album=" + album
          + "}";
      }
      return $toString;
    }

  }

  public static class Album {
    /**
     * The album's id, returned under the alias albumId and typed as Object.
     */
    public Object albumId;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Album(Object albumId) {
      this.albumId = albumId;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (o instanceof GetPlaybackContentInfoQuery.Album) {
        GetPlaybackContentInfoQuery.Album that = (GetPlaybackContentInfoQuery.Album) o;
        return (this.albumId == null) ? (that.albumId == null) : this.albumId.equals(that.albumId);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (albumId == null) ? 0 : albumId.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Album{"
          + "albumId=" + albumId
          + "}";
      }
      return $toString;
    }

  }

  public static final class Builder {
    private Optional<Object> trackId = Optional.absent();

    Builder() {
    }

    /**
     * Always wraps the argument in Optional.present, so trackId(null) marks the variable as set to
     * null rather than absent.
     */
    public Builder trackId(Object trackId) {
      this.trackId = Optional.present(trackId);
      return this;
    }

    /**
     * Each build() call creates a new query from the builder's current trackId, so the same
     * builder can be reused.
     */
    public GetPlaybackContentInfoQuery build() {
      return new GetPlaybackContentInfoQuery(trackId);
    }
  }
}
