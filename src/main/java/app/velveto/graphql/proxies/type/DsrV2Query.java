/*
 * Holds argument definitions for fields of the DsrV2Query root type, named __field_argument,
 * together with the type itself. PlaybackInfoQuerySelections and VerifyPassportQuerySelections
 * pull their argument names from here.
 */
package app.velveto.graphql.proxies.type;

import com.apollographql.apollo.api.CompiledArgumentDefinition;
import com.apollographql.apollo.api.ObjectType;

public class DsrV2Query {
  public static final CompiledArgumentDefinition __platformSubscriptionCheck_platformName =
      new CompiledArgumentDefinition.Builder("platformName").build();

  public static final CompiledArgumentDefinition __playbackInfo_playbackInfo =
      new CompiledArgumentDefinition.Builder("playbackInfo").build();

  public static final CompiledArgumentDefinition __profile_profileInput =
      new CompiledArgumentDefinition.Builder("profileInput").build();

  public static final CompiledArgumentDefinition __track_id =
      new CompiledArgumentDefinition.Builder("id").build();

  /**
   * __track_id and __tracks_id are separate objects with the same argument name id. Only the
   * constant's prefix records which field each one belongs to.
   */
  public static final CompiledArgumentDefinition __tracks_id =
      new CompiledArgumentDefinition.Builder("id").build();

  /**
   * VerifyPassportQuerySelections binds this argument to the literal true.
   */
  public static final CompiledArgumentDefinition __verifyPassport_renew =
      new CompiledArgumentDefinition.Builder("renew").build();

  public static final CompiledArgumentDefinition __version_platformName =
      new CompiledArgumentDefinition.Builder("platformName").build();

  public static ObjectType type = new ObjectType.Builder("DsrV2Query").build();
}
