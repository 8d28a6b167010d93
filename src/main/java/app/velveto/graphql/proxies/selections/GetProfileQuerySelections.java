/*
 * Describes the selection tree for the profile query. The profileInput variable is passed to
 * profile, and the query reads account and subscription fields, all of which are nullable.
 */
package app.velveto.graphql.proxies.selections;

import app.velveto.graphql.proxies.type.Date;
import app.velveto.graphql.proxies.type.DsrV2Query;
import app.velveto.graphql.proxies.type.GraphQLString;
import app.velveto.graphql.proxies.type.Guid;
import app.velveto.graphql.proxies.type.ProfileResultType;

import com.apollographql.apollo.api.CompiledArgument;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CompiledSelection;
import com.apollographql.apollo.api.CompiledVariable;

import java.util.Arrays;
import java.util.List;

public class GetProfileQuerySelections {
  /**
   * The two subscription dates use the schema's Date scalar. Every field is nullable, so a profile
   * with no subscription still decodes.
   */
  private static List<CompiledSelection> __profile = Arrays.asList(
  new CompiledField.Builder("email", GraphQLString.type).build(),
  new CompiledField.Builder("userId", Guid.type).build(),
  new CompiledField.Builder("userName", GraphQLString.type).build(),
  new CompiledField.Builder("subscriptionId", Guid.type).build(),
  new CompiledField.Builder("subscriptionName", GraphQLString.type).build(),
  new CompiledField.Builder("subscriptionPayedUntil", Date.type).build(),
  new CompiledField.Builder("subscriptionGraceUntil", Date.type).build(),
  new CompiledField.Builder("fullName", GraphQLString.type).build()
  );

  /**
   * The profileInput variable is bound at execution to the profile argument declared on
   * DsrV2Query.
   */
  public static List<CompiledSelection> __root = Arrays.asList(
  new CompiledField.Builder("profile", ProfileResultType.type)
    .arguments(Arrays.asList(
    new CompiledArgument.Builder(DsrV2Query.__profile_profileInput).value(new CompiledVariable("profileInput")).build()
    ))
    .selections(__profile)
    .build()
  );
}
