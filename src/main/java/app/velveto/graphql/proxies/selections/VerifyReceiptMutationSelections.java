/*
 * Describes a verifyReceipt mutation with one root field. It takes its receiptInput argument from
 * the variable of the same name and reads back only an error string. The private list sits above
 * __root because the __root initializer refers to it.
 */
package app.velveto.graphql.proxies.selections;

import app.velveto.graphql.proxies.type.DsrV2Mutation;
import app.velveto.graphql.proxies.type.GraphQLString;
import app.velveto.graphql.proxies.type.ReceiptVerificationResponseDataType;

import com.apollographql.apollo.api.CompiledArgument;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CompiledSelection;
import com.apollographql.apollo.api.CompiledVariable;

import java.util.Arrays;
import java.util.List;

public class VerifyReceiptMutationSelections {
    /**
     * error is the only field requested from the result, and it is nullable.
     */
    private static List<CompiledSelection> __verifyReceipt = Arrays.asList(
            new CompiledField.Builder(
                    "error", GraphQLString.type
            ).build()
    );

    /**
     * The alias equals the field name, so the response key stays verifyReceipt.
     */
    public static List<CompiledSelection> __root = Arrays.asList(
            new CompiledField.Builder(
                    "verifyReceipt", ReceiptVerificationResponseDataType.type
            ).alias("verifyReceipt").arguments(
                    Arrays.asList(
                            new CompiledArgument.Builder(
                                    DsrV2Mutation.__verifyReceipt_receiptInput
                            ).value(
                                    new CompiledVariable(
                                            "receiptInput"
                                    )
                            ).build()
                    )
            ).selections(__verifyReceipt).build()
    );
}
