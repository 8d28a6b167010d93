/*
 * Describes the selection tree for the version query. It passes a fixed platform name literal and
 * reads one nullable integer, minVersion.
 */
package app.velveto.graphql.proxies.selections;

import app.velveto.graphql.proxies.type.DsrV2Query;
import app.velveto.graphql.proxies.type.GraphQLInt;
import app.velveto.graphql.proxies.type.VersionResultType;

import com.apollographql.apollo.api.CompiledArgument;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CompiledSelection;

import java.util.Arrays;
import java.util.List;

public class GetVersionQuerySelections {
  private static List<CompiledSelection> __version = Arrays.asList(
  new CompiledField.Builder("minVersion", GraphQLInt.type).build()
  );

  /**
   * The platformName argument is a constant written into the operation, not a variable, so callers
   * cannot choose the platform.
   */
  public static List<CompiledSelection> __root = Arrays.asList(
  new CompiledField.Builder("version", VersionResultType.type)
    .arguments(Arrays.asList(
    new CompiledArgument.Builder(DsrV2Query.__version_platformName).value("google").build()
    ))
    .selections(__version)
    .build()
  );
}
