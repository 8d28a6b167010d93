/*
 * Declares the built-in GraphQL Float scalar, mapped to java.lang.Double.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.CustomScalarType;

public class GraphQLFloat {
  public static CustomScalarType type = new CustomScalarType("Float", "java.lang.Double");
}
