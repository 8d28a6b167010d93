/*
 * Declares the built-in GraphQL ID scalar, mapped to java.lang.String.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.CustomScalarType;

public class GraphQLID {
  public static CustomScalarType type = new CustomScalarType("ID", "java.lang.String");
}
