/*
 * Declares the built-in GraphQL String scalar, mapped to java.lang.String.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.CustomScalarType;

public class GraphQLString {
  public static CustomScalarType type = new CustomScalarType("String", "java.lang.String");
}
