/*
 * Describes the selection tree for the mutation that pushes playback log entries. The entries
 * variable is passed to insertEntry, and the mutation reads back the clientEntryId of each
 * returned entry.
 */
package app.velveto.graphql.proxies.selections;

import app.velveto.graphql.proxies.type.DsrV2Mutation;
import app.velveto.graphql.proxies.type.Guid;
import app.velveto.graphql.proxies.type.PlaybackLogEntryType;

import com.apollographql.apollo.api.CompiledArgument;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CompiledListType;
import com.apollographql.apollo.api.CompiledSelection;
import com.apollographql.apollo.api.CompiledVariable;

import java.util.Arrays;
import java.util.List;

public class InternalPushPlaybackLogMutationSelections {
  /**
   * Only clientEntryId comes back, so the response can be matched to the entries that were sent.
   */
  private static List<CompiledSelection> __insertEntry = Arrays.asList(
  new CompiledField.Builder("clientEntryId", Guid.type).build()
  );

  /**
   * The result is a list of PlaybackLogEntryType; the list and its elements are nullable.
   */
  public static List<CompiledSelection> __root = Arrays.asList(
  new CompiledField.Builder("insertEntry", new CompiledListType(PlaybackLogEntryType.type))
    .arguments(Arrays.asList(
    new CompiledArgument.Builder(DsrV2Mutation.__insertEntry_entries).value(new CompiledVariable("entries")).build()
    ))
    .selections(__insertEntry)
    .build()
  );
}
