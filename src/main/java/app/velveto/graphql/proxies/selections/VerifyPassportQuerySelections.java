/*
 * Describes a verifyPassport query that reads a result string and a token. Its renew argument is a
 * fixed literal, not a variable.
 */
package app.velveto.graphql.proxies.selections;

import app.velveto.graphql.proxies.type.DsrV2Query;
import app.velveto.graphql.proxies.type.GraphQLString;
import app.velveto.graphql.proxies.type.VerifyPassportResultType;

import com.apollographql.apollo.api.CompiledArgument;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CompiledNotNullType;
import com.apollographql.apollo.api.CompiledSelection;

import java.util.Arrays;
import java.util.List;

public class VerifyPassportQuerySelections {
  /**
   * result is wrapped in CompiledNotNullType and so is declared non-null. token is nullable.
   */
  private static List<CompiledSelection> __verifyPassport = Arrays.asList(
      new CompiledField.Builder(
          "result", new CompiledNotNullType(GraphQLString.type)
      ).build(),
      new CompiledField.Builder(
          "token", GraphQLString.type
      ).build()
  );

  /**
   * renew is bound to the literal true, so every run of this selection asks for renewal. Changing
   * that would need a CompiledVariable like the other selections use.
   */
  public static List<CompiledSelection> __root = Arrays.asList(
      new CompiledField.Builder(
          "verifyPassport", VerifyPassportResultType.type
      ).arguments(
          Arrays.asList(
              new CompiledArgument.Builder(
                  DsrV2Query.__verifyPassport_renew
              ).value(true).build()
          )
      ).selections(__verifyPassport).build()
  );
}
