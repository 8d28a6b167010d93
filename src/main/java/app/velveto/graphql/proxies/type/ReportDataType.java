/*
 * Exposes the GraphQL object type named ReportDataType as a static ObjectType.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.ObjectType;

public class ReportDataType {
  public static ObjectType type = new ObjectType.Builder("ReportDataType").
      build();
}
