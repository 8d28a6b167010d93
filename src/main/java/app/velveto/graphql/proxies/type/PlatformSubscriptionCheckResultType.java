/*
 * Declares the GraphQL object type PlatformSubscriptionCheckResultType for use in compiled
 * selections.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.ObjectType;

public class PlatformSubscriptionCheckResultType {
  public static ObjectType type = new ObjectType.Builder("PlatformSubscriptionCheckResultType").build();
}
