/*
 * Declares the GraphQL object type DsrContributorType for use in compiled selections.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.ObjectType;

public class DsrContributorType {
  public static ObjectType type = new ObjectType.Builder("DsrContributorType").build();
}
