/*
 * Sends one GraphQL query that fetches a track's playback info from a required input and, under
 * the alias subscription, a profile's paid-until and grace-until values. Apollo drives the object:
 * id(), document() and name() identify the operation, serializeVariables passes the two stored
 * inputs to the variables adapter, and adapter() and rootField() read the response JSON into Data,
 * which holds a PlaybackInfo and a Subscription. Both input fields are final and are usually set
 * through Builder. Equality and hashing depend only on those inputs, so two queries built with
 * equal arguments compare equal.
 */
package app.velveto.graphql.proxies;

import app.velveto.graphql.proxies.adapter.PlaybackInfoQuery_ResponseAdapter;
import app.velveto.graphql.proxies.adapter.PlaybackInfoQuery_VariablesAdapter;
import app.velveto.graphql.proxies.selections.PlaybackInfoQuerySelections;
import app.velveto.graphql.proxies.type.DsrV2Query;
import app.velveto.graphql.proxies.type.PlaybackInfoInput;
import app.velveto.graphql.proxies.type.ProfileInputItemType;

import com.apollographql.apollo.api.Adapter;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CustomScalarAdapters;
import com.apollographql.apollo.api.ObjectAdapter;
import com.apollographql.apollo.api.Optional;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.json.JsonWriter;

import java.io.IOException;

/**
 * Fetches a track's playback info and the profile's subscription dates
 */
@SuppressWarnings({"unused", "RedundantSuppression", "filename"})
public class PlaybackInfoQuery implements Query<PlaybackInfoQuery.Data> {
  // Fixed identifier returned by id(); Apollo can send it in place of the full document when the
  // server already knows the operation.
  public static final String OPERATION_ID = "5f3333c9fe3849ee92dba5cf9b288fd6cad7c75cd13dfe43895180fa4d7e3535";

  // $info carries a !, so info must be set before the query is sent, while $profile may be left
  // out. The aliases decide which JSON keys come back: profile returns as subscription, and its
  // two fields return as paidUntil and graceUntil, matching the fields of Subscription.
  public static final String OPERATION_DOCUMENT = "query PlaybackInfo($info: PlaybackInfoInput!, $profile: ProfileInputItemType) { playbackInfo(playbackInfo: $info) { trackId trackUrl validFrom validTo } subscription: profile(profileInput: $profile) { paidUntil: subscriptionPayedUntil graceUntil: subscriptionGraceUntil } }";

  public static final String OPERATION_NAME = "PlaybackInfo";

  public final PlaybackInfoInput info;

  // Absent means the profile variable was never given, which is distinct from a present value; the
  // builder starts it absent.
  public final Optional<ProfileInputItemType> profile;

  public PlaybackInfoQuery(PlaybackInfoInput info,
      Optional<ProfileInputItemType> profile) {
    this.info = info;
    this.profile = profile;
  }

  @Override
  public String id() {
    return OPERATION_ID;
  }

  @Override
  public String document() {
    return OPERATION_DOCUMENT;
  }

  @Override
  public String name() {
    return OPERATION_NAME;
  }

  @Override
  public void serializeVariables(JsonWriter jsonWriter, CustomScalarAdapters customScalarAdapters,
      boolean withDefaultValues) throws IOException {
    // The shared variables adapter does the writing, reading info and profile from this object;
    // withDefaultValues is passed through unchanged.
    PlaybackInfoQuery_VariablesAdapter.INSTANCE.serializeVariables(jsonWriter, this,
        customScalarAdapters, withDefaultValues);
  }

  @Override
  public Adapter<Data> adapter() {
    // Wraps the shared Data response adapter so that the top-level JSON object is read into a Data
    // instance.
    return new ObjectAdapter<>(PlaybackInfoQuery_ResponseAdapter.Data.INSTANCE, false);
  }

  @Override
  public CompiledField rootField() {
    // Describes the selection tree under the query root type for code that walks the response
    // field by field outside the adapters.
    return new CompiledField.Builder("data", DsrV2Query.type)
      .selections(PlaybackInfoQuerySelections.__root)
      .build();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PlaybackInfoQuery) {
      PlaybackInfoQuery that = (PlaybackInfoQuery) o;
      // Compares both inputs in a null-safe way, so two null infos count as equal.
      return (this.info == null ? that.info == null : this.info.equals(that.info))
       && (this.profile == null ? that.profile == null : this.profile.equals(that.profile));
    }
    return false;
  }

  // The volatile flag is written after $hashCode, so a thread that sees it true also sees the
  // stored value. Both are transient, so they start unset again after Java deserialization.
  private transient volatile boolean $hashCodeMemoized;

  private transient volatile int $hashCode;

  @Override
  public int hashCode() {
    // Computed once per instance by multiplying by 1000003 and then XORing in each field's hash,
    // in field order. With info and profile both null: 1 * 1000003 = 1000003, then 1000003 *
    // 1000003 = 1000006000009, which wraps in int to -721379959, and XOR 0 leaves that as the
    // result.
    if (!$hashCodeMemoized) {
      int h$ = 1;
      h$ *= 1000003;
      h$ ^= info == null ? 0 : info.hashCode();
      h$ *= 1000003;
      h$ ^= profile == null ? 0 : profile.hashCode();
      $hashCode = h$;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  private transient volatile String $toString;

  @Override
  public String toString() {
    // Built lazily and kept; two threads racing here may each build it, but both get the same text
    // because the fields are final.
    if ($toString == null) {
      $toString = "PlaybackInfoQuery{"
        + "info=" + info + ", "
        + "profile=" + profile
        + "}";
    }
    return $toString;
  }

  public static Builder builder() {
    return new Builder();
  }

  // Collects arguments before build() and checks nothing, so calling build() without info yields a
  // query whose required variable is null.
  public static final class Builder {
    private PlaybackInfoInput info;

    /**
     * Starts absent, so leaving profile unset keeps the variable absent rather than present.
     */
    private Optional<ProfileInputItemType> profile = Optional.absent();

    Builder() {
    }

    public Builder info(PlaybackInfoInput info) {
      this.info = info;
      return this;
    }

    public Builder profile(ProfileInputItemType profile) {
      // Wraps the argument as present, so the profile variable counts as set.
      this.profile = Optional.present(profile);
      return this;
    }

    public PlaybackInfoQuery build() {
      return new PlaybackInfoQuery(info, profile);
    }
  }

  // Holds the two top-level results under the response's JSON keys. Its fields are public and can
  // be reassigned, but hashCode and toString keep their first result, so later assignments do not
  // show up in them.
  public static class Data implements Query.Data {
    public PlaybackInfo playbackInfo;

    public Subscription subscription;

    public Data(PlaybackInfo playbackInfo,
        Subscription subscription) {
      this.playbackInfo = playbackInfo;
      this.subscription = subscription;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return (this.playbackInfo == null ? that.playbackInfo == null : this.playbackInfo.equals(that.playbackInfo))
         && (this.subscription == null ? that.subscription == null : this.subscription.equals(that.subscription));
      }
      return false;
    }

    private transient volatile boolean $hashCodeMemoized;

    private transient volatile int $hashCode;

    @Override
    public int hashCode() {
      // Uses the same multiply-then-XOR scheme as the query's hashCode, over playbackInfo and then
      // subscription.
      if (!$hashCodeMemoized) {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= playbackInfo == null ? 0 : playbackInfo.hashCode();
        h$ *= 1000003;
        h$ ^= subscription == null ? 0 : subscription.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "playbackInfo=" + playbackInfo + ", "
          + "subscription=" + subscription
          + "}";
      }
      return $toString;
    }
  }

  // Holds one playback entry. trackId, validFrom and validTo are typed Object, so callers get
  // whatever value the response adapter produced and must check its type before use.
  public static class PlaybackInfo {
    public Object trackId;

    public String trackUrl;

    public Object validFrom;

    public Object validTo;

    public PlaybackInfo(Object trackId, String trackUrl, Object validFrom,
        Object validTo) {
      this.trackId = trackId;
      this.trackUrl = trackUrl;
      this.validFrom = validFrom;
      this.validTo = validTo;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof PlaybackInfo) {
        PlaybackInfo that = (PlaybackInfo) o;
        return (this.trackId == null ? that.trackId == null : this.trackId.equals(that.trackId))
         && (this.trackUrl == null ? that.trackUrl == null : this.trackUrl.equals(that.trackUrl))
         && (this.validFrom == null ? that.validFrom == null : this.validFrom.equals(that.validFrom))
         && (this.validTo == null ? that.validTo == null : this.validTo.equals(that.validTo));
      }
      return false;
    }

    private transient volatile boolean $hashCodeMemoized;

    private transient volatile int $hashCode;

    @Override
    public int hashCode() {
      // Uses the same multiply-then-XOR scheme over four fields; the multiply before each XOR
      // makes the result depend on field order as well as on the values.
      if (!$hashCodeMemoized) {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= trackId == null ? 0 : trackId.hashCode();
        h$ *= 1000003;
        h$ ^= trackUrl == null ? 0 : trackUrl.hashCode();
        h$ *= 1000003;
        h$ ^= validFrom == null ? 0 : validFrom.hashCode();
        h$ *= 1000003;
        h$ ^= validTo == null ? 0 : validTo.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "PlaybackInfo{"
          + "trackId=" + trackId + ", "
          + "trackUrl=" + trackUrl + ", "
          + "validFrom=" + validFrom + ", "
          + "validTo=" + validTo
          + "}";
      }
      return $toString;
    }
  }

  // Filled from the aliased profile field; paidUntil and graceUntil are the aliases given in the
  // document, and both are typed Object.
  public static class Subscription {
    public Object paidUntil;

    public Object graceUntil;

    public Subscription(Object paidUntil, Object graceUntil) {
      this.paidUntil = paidUntil;
      this.graceUntil = graceUntil;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Subscription) {
        Subscription that = (Subscription) o;
        return (this.paidUntil == null ? that.paidUntil == null : this.paidUntil.equals(that.paidUntil))
         && (this.graceUntil == null ? that.graceUntil == null : this.graceUntil.equals(that.graceUntil));
      }
      return false;
    }

    private transient volatile boolean $hashCodeMemoized;

    private transient volatile int $hashCode;

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= paidUntil == null ? 0 : paidUntil.hashCode();
        h$ *= 1000003;
        h$ ^= graceUntil == null ? 0 : graceUntil.hashCode();
        $hashCode = h$;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Subscription{"
          + "paidUntil=" + paidUntil + ", "
          + "graceUntil=" + graceUntil
          + "}";
      }
      return $toString;
    }
  }
}
