/*
 * Describes the selection tree for a query that fetches several tracks at once. The trackIds
 * variable is passed to the tracks argument. For each track the query reads scalar metadata, a
 * contributors list expanded through the shared contributor fragment, and the album's id. The
 * nested lists are declared inner-first because each one is read by the next during static
 * initialization.
 */
package app.velveto.graphql.proxies.selections;

import app.velveto.graphql.proxies.fragment.selections.ContributorFragmentSelections;
import app.velveto.graphql.proxies.type.DsrApiAlbumType;
import app.velveto.graphql.proxies.type.DsrApiTrackType;
import app.velveto.graphql.proxies.type.DsrContributorType;
import app.velveto.graphql.proxies.type.DsrV2Query;
import app.velveto.graphql.proxies.type.GraphQLFloat;
import app.velveto.graphql.proxies.type.GraphQLString;
import app.velveto.graphql.proxies.type.Guid;
import app.velveto.graphql.proxies.type.Uint;

import com.apollographql.apollo.api.CompiledArgument;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CompiledFragment;
import com.apollographql.apollo.api.CompiledListType;
import com.apollographql.apollo.api.CompiledNotNullType;
import com.apollographql.apollo.api.CompiledSelection;
import com.apollographql.apollo.api.CompiledVariable;

import java.util.Arrays;
import java.util.List;

public class GetMultiplelaybackTrackQuerySelections {
  /**
   * __typename is selected so that the response can tell which concrete type each contributor is.
   * The fragment's fields apply only when that type is DsrContributorType, the one possible type
   * listed.
   */
  private static List<CompiledSelection> __contributors = Arrays.asList(
  new CompiledField.Builder("__typename", new CompiledNotNullType(GraphQLString.type)).build(),
  new CompiledFragment.Builder("DsrContributorType", Arrays.asList("DsrContributorType")
  ).selections(ContributorFragmentSelections.__root).build()
  );

  /**
   * The album's id is returned under the key albumId, not id, so it does not clash in name with
   * the track's own id field.
   */
  private static List<CompiledSelection> __album = Arrays.asList(
  new CompiledField.Builder("id", Guid.type).alias("albumId").build()
  );

  /**
   * isrc, originalTitle and title are non-null. The other fields, including length (Uint) and
   * tempo (Float), may be null in the response.
   */
  private static List<CompiledSelection> __tracks = Arrays.asList(
  new CompiledField.Builder("id", Guid.type).build(),
  new CompiledField.Builder("contributors", new CompiledListType(DsrContributorType.type))
    .selections(__contributors)
    .build(),
  new CompiledField.Builder("album", DsrApiAlbumType.type)
    .selections(__album)
    .build(),
  new CompiledField.Builder("genre", new CompiledListType(GraphQLString.type)).build(),
  new CompiledField.Builder("coverUrl", GraphQLString.type).build(),
  new CompiledField.Builder("isrc", new CompiledNotNullType(GraphQLString.type)).build(),
  new CompiledField.Builder("length", Uint.type).build(),
  new CompiledField.Builder("originalTitle", new CompiledNotNullType(GraphQLString.type)).build(),
  new CompiledField.Builder("tempo", GraphQLFloat.type).build(),
  new CompiledField.Builder("title", new CompiledNotNullType(GraphQLString.type)).build()
  );

  /**
   * The trackIds variable supplies the id argument of tracks, and the result is a nullable list of
   * track objects.
   */
  public static List<CompiledSelection> __root = Arrays.asList(
  new CompiledField.Builder("tracks", new CompiledListType(DsrApiTrackType.type))
    .arguments(Arrays.asList(
    new CompiledArgument.Builder(DsrV2Query.__tracks_id).value(new CompiledVariable("trackIds")).build()
    ))
    .selections(__tracks)
    .build()
  );
}
