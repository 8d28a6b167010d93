/*
 * Declares the GraphQL object type NotificationResultType for use in compiled selections.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.ObjectType;

public class NotificationResultType {
  public static ObjectType type = new ObjectType.Builder("NotificationResultType").build();
}
