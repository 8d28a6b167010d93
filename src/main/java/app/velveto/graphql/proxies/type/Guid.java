/*
 * Declares the custom scalar Guid, mapped to java.lang.Object, used for playbackInfo's trackId.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.CustomScalarType;

public class Guid {
  public static CustomScalarType type = new CustomScalarType("Guid", "java.lang.Object");
}
