/*
 * Holds argument definitions for fields of the DsrV2Mutation root type, each named
 * __field_argument, together with the type itself. Selection classes pass these to
 * CompiledArgument.Builder, as VerifyReceiptMutationSelections does with
 * __verifyReceipt_receiptInput.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.CompiledArgumentDefinition;
import com.apollographql.apollo.api.ObjectType;

public class DsrV2Mutation {
  public static final CompiledArgumentDefinition __acknowledgeRisk_acknowledgeInput =
      new CompiledArgumentDefinition.Builder("acknowledgeInput").build();

  public static final CompiledArgumentDefinition __createInactivePlatformSubscription_transactionInput =
      new CompiledArgumentDefinition.Builder("transactionInput").build();

  public static final CompiledArgumentDefinition __createReport_issueInput =
      new CompiledArgumentDefinition.Builder("issueInput").build();

  public static final CompiledArgumentDefinition __insertEntry_entries =
      new CompiledArgumentDefinition.Builder("entries").build();

  /**
   * The builder string is the argument name sent to the server. The field it belongs to appears
   * only in the constant's name.
   */
  public static final CompiledArgumentDefinition __verifyReceipt_receiptInput =
          new CompiledArgumentDefinition.Builder("receiptInput").build();

  public static ObjectType type = new ObjectType.Builder("DsrV2Mutation").build();
}
