/*
 * Declares the GraphQL object type PlaybackInfoResultType, the type of the playbackInfo root
 * field.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.ObjectType;

public class PlaybackInfoResultType {
  public static ObjectType type = new ObjectType.Builder("PlaybackInfoResultType").build();
}
