/*
 * Describes, as compiled selections, a query with two root fields: playbackInfo returns a track
 * id, a URL and a validity window, and profile returns two subscription dates. The two private
 * sub-selection lists must be declared above __root, because its initializer refers to them and
 * Java rejects a forward reference to a static field. The argument values come from the operation
 * variables info and profile.
 */
package app.velveto.graphql.proxies.selections;

import app.velveto.graphql.proxies.type.Date;
import app.velveto.graphql.proxies.type.DateTime;
import app.velveto.graphql.proxies.type.DsrV2Query;
import app.velveto.graphql.proxies.type.GraphQLString;
import app.velveto.graphql.proxies.type.Guid;
import app.velveto.graphql.proxies.type.PlaybackInfoResultType;
import app.velveto.graphql.proxies.type.ProfileResultType;

import com.apollographql.apollo.api.CompiledArgument;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CompiledSelection;
import com.apollographql.apollo.api.CompiledVariable;

import java.util.Arrays;
import java.util.List;

public class PlaybackInfoQuerySelections {
  /**
   * These are the four fields read under playbackInfo. None is wrapped in CompiledNotNullType, so
   * each may come back null.
   */
  private static List<CompiledSelection> __playbackInfo = Arrays.asList(
          new CompiledField.Builder(
                  "trackId", Guid.type
          ).build(),
      new CompiledField.Builder(
          "trackUrl", GraphQLString.type
      ).build(),
      new CompiledField.Builder(
          "validFrom", DateTime.type
      ).build(),
      new CompiledField.Builder(
          "validTo", DateTime.type
      ).build()
  );

  /**
   * The aliases rename the schema fields, so the response carries them under the keys paidUntil
   * and graceUntil.
   */
  private static List<CompiledSelection> __profile = Arrays.asList(
      new CompiledField.Builder(
          "subscriptionPayedUntil", Date.type
      ).alias("paidUntil").build(),
      new CompiledField.Builder(
          "subscriptionGraceUntil", Date.type
      ).alias("graceUntil").build()
  );

  /**
   * CompiledVariable defers each argument value to run time, while the DsrV2Query definitions
   * supply the argument names playbackInfo and profileInput. The alias puts the profile result
   * under the key subscription.
   */
  public static List<CompiledSelection> __root = Arrays.asList(
      new CompiledField.Builder(
          "playbackInfo", PlaybackInfoResultType.type
      ).arguments(
          Arrays.asList(
              new CompiledArgument.Builder(
                  DsrV2Query.__playbackInfo_playbackInfo
              ).value(
                  new CompiledVariable(
                      "info"
                  )
              ).build()
          )
      ).selections(__playbackInfo).build(),
      new CompiledField.Builder(
          "profile", ProfileResultType.type
      ).alias("subscription").arguments(
          Arrays.asList(
              new CompiledArgument.Builder(
                  DsrV2Query.__profile_profileInput
              ).value(
                  new CompiledVariable(
                      "profile"
                  )
              ).build()
          )
      ).selections(__profile).build()
  );
}
