/*
 * Declares the GraphQL custom scalar DateTime, mapped to java.lang.Object.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.CustomScalarType;

public class DateTime {
  public static CustomScalarType type = new CustomScalarType("DateTime", "java.lang.Object");
}
