/*
 * Describes the selection tree for the mutation that creates an inactive platform subscription.
 * The mutation takes a transactionInput variable and selects a single non-null boolean named
 * result from a NotificationResultType.
 */
package app.velveto.graphql.proxies.selections;

import app.velveto.graphql.proxies.type.DsrV2Mutation;
import app.velveto.graphql.proxies.type.GraphQLBoolean;
import app.velveto.graphql.proxies.type.NotificationResultType;

import com.apollographql.apollo.api.CompiledArgument;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CompiledNotNullType;
import com.apollographql.apollo.api.CompiledSelection;
import com.apollographql.apollo.api.CompiledVariable;

import java.util.Arrays;
import java.util.List;

public class CreateInactivePlatformSubscriptionMutationSelections {
  /**
   * Sub-selection of the mutation field. It is declared first because __root reads it during
   * static initialization.
   */
  private static List<CompiledSelection> __createInactivePlatformSubscription = Arrays.asList(
  new CompiledField.Builder("result", new CompiledNotNullType(GraphQLBoolean.type)).build()
  );

  /**
   * The alias equals the field name, so the response key is createInactivePlatformSubscription.
   * The argument value is taken from the transactionInput variable at execution time.
   */
  public static List<CompiledSelection> __root = Arrays.asList(
  new CompiledField.Builder("createInactivePlatformSubscription", NotificationResultType.type)
    .alias("createInactivePlatformSubscription")
    .arguments(Arrays.asList(
    new CompiledArgument.Builder(DsrV2Mutation.__createInactivePlatformSubscription_transactionInput).value(new CompiledVariable("transactionInput")).build()
    ))
    .selections(__createInactivePlatformSubscription)
    .build()
  );
}
