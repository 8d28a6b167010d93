/*
 * Declares the GraphQL object type PlaybackLogEntryType for use in compiled selections.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.ObjectType;

public class PlaybackLogEntryType {
  public static ObjectType type = new ObjectType.Builder("PlaybackLogEntryType").build();
}
