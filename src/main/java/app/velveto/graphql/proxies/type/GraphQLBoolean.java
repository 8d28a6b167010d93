/*
 * Declares the built-in GraphQL Boolean scalar, mapped to java.lang.Boolean.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.CustomScalarType;

public class GraphQLBoolean {
  public static CustomScalarType type = new CustomScalarType("Boolean", "java.lang.Boolean");
}
