/*
 * Describes the selection tree for a single-track query that returns only display data: the track
 * id, the cover and thumbnail URLs, and the album id. The trackId variable is the track argument.
 */
package app.velveto.graphql.proxies.selections;

import app.velveto.graphql.proxies.type.DsrApiAlbumType;
import app.velveto.graphql.proxies.type.DsrApiTrackType;
import app.velveto.graphql.proxies.type.DsrV2Query;
import app.velveto.graphql.proxies.type.GraphQLString;
import app.velveto.graphql.proxies.type.Guid;

import com.apollographql.apollo.api.CompiledArgument;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CompiledSelection;
import com.apollographql.apollo.api.CompiledVariable;

import java.util.Arrays;
import java.util.List;

public class GetPlaybackContentInfoQuerySelections {
  /**
   * The album id is aliased to albumId, so the response carries it under that key.
   */
  private static List<CompiledSelection> __album = Arrays.asList(
  new CompiledField.Builder("id", Guid.type).alias("albumId").build()
  );

  /**
   * Every field here is nullable, so a track with no cover or album still decodes.
   */
  private static List<CompiledSelection> __track = Arrays.asList(
  new CompiledField.Builder("id", Guid.type).build(),
  new CompiledField.Builder("coverUrl", GraphQLString.type).build(),
  new CompiledField.Builder("coverThumbnailUrl", GraphQLString.type).build(),
  new CompiledField.Builder("album", DsrApiAlbumType.type)
    .selections(__album)
    .build()
  );

  /**
   * Reads __track, which is declared above it so that it is set before this static initializer
   * runs.
   */
  public static List<CompiledSelection> __root = Arrays.asList(
  new CompiledField.Builder("track", DsrApiTrackType.type)
    .arguments(Arrays.asList(
    new CompiledArgument.Builder(DsrV2Query.__track_id).value(new CompiledVariable("trackId")).build()
    ))
    .selections(__track)
    .build()
  );
}
