/*
 * Describes the selection tree for the query that checks for a subscription on another platform.
 * The platformName variable goes to platformSubscriptionCheck, and the query reads one non-null
 * boolean.
 */
package app.velveto.graphql.proxies.selections;

import app.velveto.graphql.proxies.type.DsrV2Query;
import app.velveto.graphql.proxies.type.GraphQLBoolean;
import app.velveto.graphql.proxies.type.PlatformSubscriptionCheckResultType;

import com.apollographql.apollo.api.CompiledArgument;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CompiledNotNullType;
import com.apollographql.apollo.api.CompiledSelection;
import com.apollographql.apollo.api.CompiledVariable;

import java.util.Arrays;
import java.util.List;

public class PlatformSubscriptionCheckQuerySelections {
  /**
   * The boolean is non-null, so a response that omits it or sends null fails to decode instead of
   * defaulting.
   */
  private static List<CompiledSelection> __platformSubscriptionCheck = Arrays.asList(
  new CompiledField.Builder("hasOtherPlatformSubscription", new CompiledNotNullType(GraphQLBoolean.type)).build()
  );

  /**
   * Unlike the version query, the platform name here is a variable that the caller supplies at
   * execution.
   */
  public static List<CompiledSelection> __root = Arrays.asList(
  new CompiledField.Builder("platformSubscriptionCheck", PlatformSubscriptionCheckResultType.type)
    .arguments(Arrays.asList(
    new CompiledArgument.Builder(DsrV2Query.__platformSubscriptionCheck_platformName).value(new CompiledVariable("platformName")).build()
    ))
    .selections(__platformSubscriptionCheck)
    .build()
  );
}
