/*
 * Describes the fields that the contributor fragment selects: a non-null name string and an
 * optional type. The operation selections reuse this list inside their contributor lists.
 */
package app.velveto.graphql.proxies.fragment.selections;

import app.velveto.graphql.proxies.type.ContributorType;
import app.velveto.graphql.proxies.type.GraphQLString;

import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CompiledNotNullType;
import com.apollographql.apollo.api.CompiledSelection;

import java.util.Arrays;
import java.util.List;

public class ContributorFragmentSelections {
  /**
   * The order here is the order in which the fields are listed in the operation.
   */
  public static List<CompiledSelection> __root = Arrays.asList(
      new CompiledField.Builder("name", new CompiledNotNullType(GraphQLString.type)).build(),
      new CompiledField.Builder("type", ContributorType.type).build()
  );
}
