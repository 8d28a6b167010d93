/*
 * Declares the GraphQL custom scalar Decimal, mapped to java.lang.Object.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.CustomScalarType;

public class Decimal {
  public static CustomScalarType type = new CustomScalarType("Decimal", "java.lang.Object");
}
