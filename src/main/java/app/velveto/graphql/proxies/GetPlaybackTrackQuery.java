/*
 * Describes one GraphQL query that fetches a single track by id, along with the classes its reply
 * is read into. The query object holds only the optional trackId variable. id(), document() and
 * name() return fixed constants, and serializeVariables hands the variable off to a variables
 * adapter. adapter() and rootField() point at the response adapter and the selection tree that
 * build a Data, which holds a Track, which holds a list of Contributor entries. Each class caches
 * its toString text and hashCode in transient volatile fields on first use and compares all of its
 * fields in equals.
 */
package app.velveto.graphql.proxies;

import app.velveto.graphql.proxies.adapter.GetPlaybackTrackQuery_ResponseAdapter;
import app.velveto.graphql.proxies.adapter.GetPlaybackTrackQuery_VariablesAdapter;
import app.velveto.graphql.proxies.fragment.ContributorFragment;
import app.velveto.graphql.proxies.selections.GetPlaybackTrackQuerySelections;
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

/**
 * GraphQL Library Operation COMPONENTS
 * <ul>
 *  <li> GetPlaybackTrackQuery </li>
 * </ul><br>
 * <p><b>Query document</b><pre>
 *      <i>"query GetPlaybackTrack($trackId: Guid) { track(id: $trackId) { id contributors { __typename ...contributorFragment } genre coverUrl isrc length originalTitle tempo title albumId } }  fragment contributorFragment on DsrContributorType { name type }"</i>
 * </pre></p>
 */
public class GetPlaybackTrackQuery implements Query<GetPlaybackTrackQuery.Data> {

  /**
   * Opaque identifier returned by id(); nothing in this class computes it from OPERATION_DOCUMENT
   * or checks it against that text.
   */
  public static final String OPERATION_ID = "52569c89f0bf20a7010cb4260f85750f51a532365901ab88cff1bb020591bbcd";

  /**
   * Returned by document(). The reply is parsed by the adapter from adapter(), not by reading this
   * string, so editing the field list here alone does not change what Track holds.
   */
  public static final String OPERATION_DOCUMENT =
      "query GetPlaybackTrack($trackId: Guid) { track(id: $trackId) { id contributors { __typename "
      + "...contributorFragment } genre coverUrl isrc length originalTitle tempo title albumId } }  fragment contributorFragment on DsrContributorType { name type }";

  public static final String OPERATION_NAME = "GetPlaybackTrack";

  /**
   * Absent means the builder's setter was never called; a present value may wrap anything. The
   * constructor also accepts a null Optional, and equals, hashCode and toString all handle that
   * case.
   */
  public final Optional<Object> trackId;

  /**
   * Filled on the first toString() call; trackId is final, so the cached text cannot go out of
   * date.
   */
  private transient volatile String $toString;

  private transient volatile int $hashCode;

  /**
   * Kept separate from $hashCode because zero is a valid hash and cannot mark "not yet computed";
   * it is set only after $hashCode is written.
   */
  private transient volatile boolean $hashCodeMemoized;

  public GetPlaybackTrackQuery(Optional<Object> trackId) {
    this.trackId = trackId;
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
  public void serializeVariables(JsonWriter writer,
      CustomScalarAdapters customScalarAdapters, boolean withDefaultValues) throws IOException {
    // Writing the variables JSON is delegated in full, and withDefaultValues is passed through
    // unchanged.
    GetPlaybackTrackQuery_VariablesAdapter.INSTANCE.serializeVariables(writer, this, customScalarAdapters, withDefaultValues);
  }

  @Override
  public Adapter<Data> adapter() {
    // Each call makes a new wrapper around the one shared Data adapter instance.
    return new ObjectAdapter<Data>(GetPlaybackTrackQuery_ResponseAdapter.Data.INSTANCE, false);
  }

  @Override
  public CompiledField rootField() {
    // Builds a fresh root field named data of type DsrV2Query on each call, carrying the selection
    // tree in GetPlaybackTrackQuerySelections.__root.
    return new CompiledField.Builder(
        "data",
        DsrV2Query.type
    ).selections(GetPlaybackTrackQuerySelections.__root).build();
  }

  @Override
  public String toString() {
    // Threads that race here each build the same text, so whichever write lands last makes no
    // visible difference.
    if ($toString == null) {
      $toString = "GetPlaybackTrackQuery{"
        + "trackId=" + trackId
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // instanceof also accepts subclasses, and trackId is the only field compared, so two queries
    // built with equal Optionals are equal.
    if (o instanceof GetPlaybackTrackQuery) {
      GetPlaybackTrackQuery that = (GetPlaybackTrackQuery) o;
      return (this.trackId==null ? that.trackId==null : this.trackId.equals(that.trackId));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // With a null trackId: h = 1 * 1000003 = 1000003, and XOR with 0 leaves 1000003, which is
      // cached and returned from then on.
      int h = 1;
      h *= 1000003;
      h ^= (trackId == null) ? 0 : trackId.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Starts as absent, so calling build() without trackId(...) yields a query whose variable is
     * not supplied.
     */
    private Optional<Object> trackId = Optional.absent();

    Builder() {
    }

    public Builder trackId(Object trackId) {
      // A later call replaces an earlier one. The argument is wrapped as given, so passing null
      // still marks the variable as present.
      this.trackId = Optional.present(trackId);
      return this;
    }

    public GetPlaybackTrackQuery build() {
      return new GetPlaybackTrackQuery(trackId);
    }
  }

  /**
   * One track as read from the reply. Its fields are public and mutable, but toString and hashCode
   * keep their first result, so changing a field afterwards leaves the cached text and hash as
   * they were.
   */
  public static class Track {
    public Object id;

    public List<Contributor> contributors;

    public List<String> genre;

    public String coverUrl;

    public String isrc;

    public Object length;

    public String originalTitle;

    public Double tempo;

    public String title;

    public Object albumId;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Track(Object id, List<Contributor> contributors, List<String> genre, String coverUrl,
        String isrc, Object length, String originalTitle, Double tempo, String title,
        Object albumId) {
      this.id = id;
      this.contributors = contributors;
      this.genre = genre;
      this.coverUrl = coverUrl;
      this.isrc = isrc;
      this.length = length;
      this.originalTitle = originalTitle;
      this.tempo = tempo;
      this.title = title;
      this.albumId = albumId;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Track{"
          + "id=" + id + ", "
          + "contributors=" + contributors + ", "
          + "genre=" + genre + ", "
          + "coverUrl=" + coverUrl + ", "
          + "isrc=" + isrc + ", "
          + "length=" + length + ", "
          + "originalTitle=" + originalTitle + ", "
          + "tempo=" + tempo + ", "
          + "title=" + title + ", "
          + "albumId=" + albumId
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Track) {
        Track that = (Track) o;
        // All ten fields must match, each with the same null-aware test; contributors and genre
        // use List.equals, so element order counts.
        return (this.id==null ? that.id==null : this.id.equals(that.id))
         && (this.contributors==null ? that.contributors==null : this.contributors.equals(that.contributors))
         && (this.genre==null ? that.genre==null : this.genre.equals(that.genre))
         && (this.coverUrl==null ? that.coverUrl==null : this.coverUrl.equals(that.coverUrl))
         && (this.isrc==null ? that.isrc==null : this.isrc.equals(that.isrc))
         && (this.length==null ? that.length==null : this.length.equals(that.length))
         && (this.originalTitle==null ? that.originalTitle==null : this.originalTitle.equals(that.originalTitle))
         && (this.tempo==null ? that.tempo==null : this.tempo.equals(that.tempo))
         && (this.title==null ? that.title==null : this.title.equals(that.title))
         && (this.albumId==null ? that.albumId==null : this.albumId.equals(that.albumId));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field is folded in as h = (h * 1000003) ^ fieldHash, with int overflow allowed;
        // when all ten fields are null, the result is 1000003 to the tenth power modulo 2^32.
        int h = 1;
        h *= 1000003;
        h ^= (id == null) ? 0 : id.hashCode();
        h *= 1000003;
        h ^= (contributors == null) ? 0 : contributors.hashCode();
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
        h *= 1000003;
        h ^= (albumId == null) ? 0 : albumId.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
  }

  /**
   * Top-level reply holder for this query, wrapping its single track field.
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
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "track=" + track
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Equality rests entirely on Track.equals, so it inherits that method's field-by-field,
        // order-sensitive comparison.
        return (this.track==null ? that.track==null : this.track.equals(that.track));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // A null track gives 1000003; otherwise that value is XORed with the track's own cached
        // hash.
        h ^= (track == null) ? 0 : track.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
  }

  /**
   * One entry of Track.contributors, pairing the __typename string with the fragment's fields held
   * in ContributorFragment.
   */
  public static class Contributor {
    public String __typename;

    public ContributorFragment contributorFragment;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Contributor(String __typename, ContributorFragment contributorFragment) {
      this.__typename = __typename;
      this.contributorFragment = contributorFragment;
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

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Contributor) {
        Contributor that = (Contributor) o;
        return (this.__typename==null ? that.__typename==null : this.__typename.equals(that.__typename))
         && (this.contributorFragment==null ? that.contributorFragment==null : this.contributorFragment.equals(that.contributorFragment));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // With both fields null: 1000003 * 1000003 = 1000006000009, which overflows int to
        // -721379959; XOR with 0 leaves that value, and it is cached.
        int h = 1;
        h *= 1000003;
        h ^= (__typename == null) ? 0 : __typename.hashCode();
        h *= 1000003;
        h ^= (contributorFragment == null) ? 0 : contributorFragment.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
  }
}
