/*
 * Describes one GraphQL query that fetches several tracks at once from a list of ids, for use with
 * the Apollo runtime. An instance carries only the optional trackIds variable. serializeVariables
 * hands that variable to the variables adapter, adapter() supplies the response adapter that turns
 * the JSON reply into Data, and rootField() exposes the selection tree starting from the
 * DsrV2Query type. Data holds a list of Track, and each Track holds its Contributor list and
 * Album, following the nesting of the query text. Every value class caches its hashCode and
 * toString after the first call, and Builder is the usual way to create the query.
 */
package app.velveto.graphql.proxies;

import app.velveto.graphql.proxies.adapter.GetMultiplelaybackTrackQuery_ResponseAdapter;
import app.velveto.graphql.proxies.adapter.GetMultiplelaybackTrackQuery_VariablesAdapter;
import app.velveto.graphql.proxies.fragment.ContributorFragment;
import app.velveto.graphql.proxies.selections.GetMultiplelaybackTrackQuerySelections;
import app.velveto.graphql.proxies.type.DsrV2Query;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;
import java.util.List;

public class GetMultiplelaybackTrackQuery implements Query<GetMultiplelaybackTrackQuery.Data> {
  /**
   * id() returns this fixed string as is; it is not computed from OPERATION_DOCUMENT at run time,
   * so editing the document text leaves it unchanged.
   */
  public static final String OPERATION_ID = "48b810b2295f10a6a95b8a7ab4e313778f6c635b2b28b3df95a9727125cf0f05";

  /**
   * The query takes a list of Guid values and spreads contributorFragment into each contributor
   * next to __typename; the album id is aliased to albumId, which is why Album exposes albumId
   * rather than id.
   */
  public static final String OPERATION_DOCUMENT = "query GetMultiplelaybackTrack($trackIds: [Guid]) { tracks(id: $trackIds) { id contributors { __typename ...contributorFragment } album { albumId: id } genre coverUrl isrc length originalTitle tempo title } }  fragment contributorFragment on DsrContributorType { name type }";

  public static final String OPERATION_NAME = "GetMultiplelaybackTrack";

  /**
   * Optional.absent() means the variable was never set, which the Apollo Optional type keeps apart
   * from Optional.present(null); each entry is a Guid from the query text, typed only as Object
   * here.
   */
  public final Optional<List<Object>> trackIds;

  /**
   * Stores the Optional as given with no null check; a null here is treated by equals and hashCode
   * as its own value, distinct from Optional.absent().
   */
  public GetMultiplelaybackTrackQuery(Optional<List<Object>> trackIds) {
    this.trackIds = trackIds;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof GetMultiplelaybackTrackQuery) {
      GetMultiplelaybackTrackQuery that = (GetMultiplelaybackTrackQuery) o;
      // Equality rests only on trackIds, the single variable; a null field equals only another
      // null field.
      return (this.trackIds == null) ? (that.trackIds == null) : this.trackIds.equals(that.trackIds);
    }
    return false;
  }

  /**
   * Holds the cached hash, valid only once $hashCodeMemoized is true; both fields are transient,
   * so Java serialization does not keep them.
   */
  private transient volatile int $hashCode;

  private transient volatile boolean $hashCodeMemoized;

  @Override
  public int hashCode() {
    // Computed on the first call and reused after that; with trackIds null the result is (1 *
    // 1000003) ^ 0 = 1000003.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= (trackIds == null) ? 0 : trackIds.hashCode();
      $hashCode = h;
      // The flag is written after $hashCode, and both are volatile, so a thread that reads the
      // flag as true also sees the stored hash.
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  private transient volatile String $toString;

  @Override
  public String toString() {
    // Built once and cached; because trackIds is final, the cached text cannot fall out of step
    // with the field.
    if ($toString == null) {
      $toString = "GetMultiplelaybackTrackQuery{"
        + "trackIds=" + trackIds
        + "}";
    }
    return $toString;
  }

  /**
   * The builder starts with trackIds absent; call Builder.trackIds before build() to set the
   * variable.
   */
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
    // Delegates to the generated variables adapter, passing this query and the withDefaultValues
    // flag through unchanged.
    GetMultiplelaybackTrackQuery_VariablesAdapter.INSTANCE.serializeVariables(writer, this, customScalarAdapters, withDefaultValues);
  }

  @Override
  public Adapter<Data> adapter() {
    // Each call wraps the shared Data response adapter in a new ObjectAdapter; that adapter is
    // what builds Data and its nested objects from the reply.
    return new ObjectAdapter<>(GetMultiplelaybackTrackQuery_ResponseAdapter.Data.INSTANCE, false);
  }

  @Override
  public CompiledField rootField() {
    // Builds a new CompiledField on each call: named data, of type DsrV2Query, with its child
    // selections taken from GetMultiplelaybackTrackQuerySelections.__root.
    return new CompiledField.Builder(
      "data",
      DsrV2Query.type
    )
    .selections(GetMultiplelaybackTrackQuerySelections.__root)
    .build();
  }

  /**
   * Top-level result holding the tracks list. The fields here and in the nested classes are public
   * and assignable, but hashCode and toString keep the values seen at their first call, so treat
   * instances as fixed once those have been used.
   */
  public static class Data implements Query.Data {
    public List<Track> tracks;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(List<Track> tracks) {
      this.tracks = tracks;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (o instanceof GetMultiplelaybackTrackQuery.Data) {
        GetMultiplelaybackTrackQuery.Data that = (GetMultiplelaybackTrackQuery.Data) o;
        return (this.tracks == null) ? (that.tracks == null) : this.tracks.equals(that.tracks);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (tracks == null) ? 0 : tracks.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "tracks=" + tracks
          + "}";
      }
      return $toString;
    }
  }

  public static class Contributor {
    public String __typename;

    /**
     * Carries the name and type fields selected by contributorFragment; __typename beside it holds
     * the concrete GraphQL type reported for the contributor.
     */
    public ContributorFragment contributorFragment;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Contributor(String __typename, ContributorFragment contributorFragment) {
      this.__typename = __typename;
      this.contributorFragment = contributorFragment;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (o instanceof GetMultiplelaybackTrackQuery.Contributor) {
        GetMultiplelaybackTrackQuery.Contributor that = (GetMultiplelaybackTrackQuery.Contributor) o;
        return ((this.__typename == null) ? (that.__typename == null) : this.__typename.equals(that.__typename))
         && ((this.contributorFragment == null) ? (that.contributorFragment == null) : this.contributorFragment.equals(that.contributorFragment));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash, with int
        // overflow wrapping. With both fields null, h becomes 1000003, then 1000003 * 1000003 =
        // 1000006000009 wraps to -721379959, and XOR with 0 leaves -721379959.
        h *= 1000003;
        h ^= (__typename == null) ? 0 : __typename.hashCode();
        h *= 1000003;
        h ^= (contributorFragment == null) ? 0 : contributorFragment.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Contributor{"
          + "__typename=" + __typename + ", "
          + "contributorFragment=" + contributorFragment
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
      if (o instanceof GetMultiplelaybackTrackQuery.Album) {
        GetMultiplelaybackTrackQuery.Album that = (GetMultiplelaybackTrackQuery.Album) o;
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

  /**
   * One track from the reply, with one field per selection in OPERATION_DOCUMENT; equals compares
   * all ten fields, and hashCode mixes them in declaration order.
   */
  public static class Track {
    public Object id;

    public List<Contributor> contributors;

    public Album album;

    public List<String> genre;

    public String coverUrl;

    public String isrc;

    /**
     * Typed Object, like id, so this class promises no numeric type for the length.
     */
    public Object length;

    public String originalTitle;

    public Double tempo;

    public String title;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Track(Object id, List<Contributor> contributors, Album album,
        List<String> genre, String coverUrl, String isrc, Object length, String originalTitle,
        Double tempo, String title) {
      this.id = id;
      this.contributors = contributors;
      this.album = album;
      this.genre = genre;
      this.coverUrl = coverUrl;
      this.isrc = isrc;
      this.length = length;
      this.originalTitle = originalTitle;
      this.tempo = tempo;
      this.title = title;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (o instanceof GetMultiplelaybackTrackQuery.Track) {
        GetMultiplelaybackTrackQuery.Track that = (GetMultiplelaybackTrackQuery.Track) o;
        return ((this.id == null) ? (that.id == null) : this.id.equals(that.id))
         && ((this.contributors == null) ? (that.contributors == null) : this.contributors.equals(that.contributors))
         && ((this.album == null) ? (that.album == null) : this.album.equals(that.album))
         && ((this.genre == null) ? (that.genre == null) : this.genre.equals(that.genre))
         && ((this.coverUrl == null) ? (that.coverUrl == null) : this.coverUrl.equals(that.coverUrl))
         && ((this.isrc == null) ? (that.isrc == null) : this.isrc.equals(that.isrc))
         && ((this.length == null) ? (that.length == null) : this.length.equals(that.length))
         && ((this.originalTitle == null) ? (that.originalTitle == null) : this.originalTitle.equals(that.originalTitle))
         && ((this.tempo == null) ? (that.tempo == null) : this.tempo.equals(that.tempo))
         && ((this.title == null) ? (that.title == null) : this.title.equals(that.title));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Uses the same multiply-then-XOR fold over ten fields, so swapping two fields of equal
      // value can change the result, and overflow wraps silently in int arithmetic.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (id == null) ? 0 : id.hashCode();
        h *= 1000003;
        h ^= (contributors == null) ? 0 : contributors.hashCode();
        h *= 1000003;
        h ^= (album == null) ? 0 : album.hashCode();
        h *= 1000003;
        h ^= (genre == null) ? 0 : genre.hashCode();
        h *= 1000003;
        h ^= (coverUrl == null) ? 0 : coverUrl.hashCode();
        h *= 1000003;
        h ^= (isrc == null) ? 0 : isrc.hashCode();
        h *= 1000003;
        h ^= (length == null) ? 0 : length.hashCode();
        h *= 1000003;
        h ^= (originalTitle == null) ? 0 : originalTitle.hashCode();
        h *= 1000003;
        h ^= (tempo == null) ? 0 : tempo.hashCode();
        h *= 1000003;
        h ^= (title == null) ? 0 : title.hashCode();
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
          + "contributors=" + contributors + ", "
          + "album=" + album + ", "
          + "genre=" + genre + ", "
          + "coverUrl=" + coverUrl + ", "
          + "isrc=" + isrc + ", "
          + "length=" + length + ", "
          + "originalTitle=" + originalTitle + ", "
          + "tempo=" + tempo + ", "
          + "title=" + title
          + "}";
      }
      return $toString;
    }

  }

  /**
   * Mutable helper; each build() call creates a new query from the current value, so one builder
   * can produce several queries.
   */
  public static final class Builder {
    private Optional<List<Object>> trackIds = Optional.absent();

    Builder() {
    }

    /**
     * Wraps the argument in Optional.present even when it is null, so trackIds(null) marks the
     * variable as set to null instead of leaving it absent.
     */
    public Builder trackIds(List<Object> trackIds) {
      this.trackIds = Optional.present(trackIds);
      return this;
    }

    public GetMultiplelaybackTrackQuery build() {
      return new GetMultiplelaybackTrackQuery(trackIds);
    }
  }
}
