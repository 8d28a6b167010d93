/*
 * Describes the selection tree for a single-track query with full metadata. The trackId variable
 * selects the track, and the query reads its scalar fields along with its contributors through the
 * shared contributor fragment. Unlike the multi-track query, albumId is read as a field of the
 * track itself, not as an aliased id inside an album sub-selection.
 */
package app.velveto.graphql.proxies.selections;

import app.velveto.graphql.proxies.fragment.selections.ContributorFragmentSelections;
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

public class GetPlaybackTrackQuerySelections {
  /**
   * The __typename field lets the response pick the fragment branch, which here applies only to
   * DsrContributorType and reuses the fragment's name and type selections.
   */
  private static List<CompiledSelection> __contributors = Arrays.asList(
  new CompiledField.Builder("__typename", new CompiledNotNullType(GraphQLString.type)).build(),
  new CompiledFragment.Builder("DsrContributorType", Arrays.asList("DsrContributorType")
  ).selections(ContributorFragmentSelections.__root).build()
  );

  /**
   * isrc, originalTitle and title are declared non-null. albumId is a plain track field here with
   * no album object.
   */
  private static List<CompiledSelection> __track = Arrays.asList(
  new CompiledField.Builder("id", Guid.type).build(),
  new CompiledField.Builder("contributors", new CompiledListType(DsrContributorType.type))
    .selections(__contributors)
    .build(),
  new CompiledField.Builder("genre", new CompiledListType(GraphQLString.type)).build(),
  new CompiledField.Builder("coverUrl", GraphQLString.type).build(),
  new CompiledField.Builder("isrc", new CompiledNotNullType(GraphQLString.type)).build(),
  new CompiledField.Builder("length", Uint.type).build(),
  new CompiledField.Builder("originalTitle", new CompiledNotNullType(GraphQLString.type)).build(),
  new CompiledField.Builder("tempo", GraphQLFloat.type).build(),
  new CompiledField.Builder("title", new CompiledNotNullType(GraphQLString.type)).build(),
  new CompiledField.Builder("albumId", Guid.type).build()
  );

  /**
   * A single nullable track, looked up by the trackId variable.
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
