/*
 * Declares the GraphQL object type AcknowledgeResultType for use in compiled selections.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.ObjectType;

public class AcknowledgeResultType {
  public static ObjectType type = new ObjectType.Builder("AcknowledgeResultType").build();
}
