/*
 * Declares the GraphQL custom scalar Uint and maps it to java.lang.Object on the Java side.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.CustomScalarType;

public class Uint {
  public static CustomScalarType type = new CustomScalarType("Uint", "java.lang.Object");
}
