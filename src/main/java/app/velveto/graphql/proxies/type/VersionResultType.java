/*
 * Exposes the GraphQL object type named VersionResultType as a static ObjectType.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.ObjectType;

public class VersionResultType {
  public static ObjectType type = new ObjectType.Builder("VersionResultType").
      build();
}
