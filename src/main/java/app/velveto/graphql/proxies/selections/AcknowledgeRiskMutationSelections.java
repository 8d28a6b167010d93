/*
 * Describes the selection tree for the acknowledge-risk mutation: one acknowledgeRisk field with a
 * nested non-null boolean result.
 */
package app.velveto.graphql.proxies.selections;

import app.velveto.graphql.proxies.type.AcknowledgeResultType;
import app.velveto.graphql.proxies.type.DsrV2Mutation;
import app.velveto.graphql.proxies.type.GraphQLBoolean;

import com.apollographql.apollo.api.CompiledArgument;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CompiledNotNullType;
import com.apollographql.apollo.api.CompiledSelection;
import com.apollographql.apollo.api.CompiledVariable;

import java.util.Arrays;
import java.util.List;

public class AcknowledgeRiskMutationSelections {
  /**
   * Must stay above __root, which reads it during static initialization.
   */
  private static List<CompiledSelection> __acknowledgeRisk = Arrays.asList(
  new CompiledField.Builder("isRiskAcknowledged", new CompiledNotNullType(GraphQLBoolean.type)).build()
  );

  /**
   * Binds the schema argument to the operation variable acknowledgeInput. The field is explicitly
   * aliased to its own name, so the response key stays acknowledgeRisk.
   */
  public static List<CompiledSelection> __root = Arrays.asList(
  new CompiledField.Builder("acknowledgeRisk", AcknowledgeResultType.type)
    .alias("acknowledgeRisk")
    .arguments(Arrays.asList(
    new CompiledArgument.Builder(DsrV2Mutation.__acknowledgeRisk_acknowledgeInput).value(new CompiledVariable("acknowledgeInput")).build()
    ))
    .selections(__acknowledgeRisk)
    .build()
  );
}
