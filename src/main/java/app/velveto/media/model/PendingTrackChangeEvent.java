/*
 * Describes a pending track switch by its track id, index and silent flag. Construction arms a
 * five-second timer on the main looper that hands the event to the reject function when it fires.
 * A success Runnable can be attached and read back, but this class never runs it.
 */
package app.velveto.media.model;

import android.content.Context;
import android.os.Handler;

import java.util.Date;
import java.util.function.Function;

/**
 * An object to describe the pending state of the player
 * while changing the track. The reject callback is invoked when the max lifetime
 * of this object is reached.
 */
public class PendingTrackChangeEvent {

  private final int index;
  private final Handler handler;
  private final Function<PendingTrackChangeEvent, Void> onRejectCallback;
  private final String trackId;
  /**
   * Milliseconds from construction until the reject function runs.
   */
  private final int timeOut = 5000;
  private final long timeStamp;
  private final boolean isSilent;

  private Runnable onSuccessCallback;

  public PendingTrackChangeEvent(Context context, String trackId, int index, boolean isSilent,
          Function<PendingTrackChangeEvent, Void> onReject) {
    handler = new Handler(context.getMainLooper());

    this.trackId = trackId;
    this.index = index;
    this.isSilent = isSilent;
    this.onRejectCallback = onReject;
    // Wall-clock milliseconds since the epoch, taken just before the timer is posted.
    timeStamp = new Date().getTime();

    handler.postDelayed(this::reject, timeOut);
  }

  private void reject() {
    onRejectCallback.apply(this);
  }

  public int getIndex() {
    return index;
  }

  public Runnable getOnSuccessCallback() {
    return onSuccessCallback;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public String getTrackId() {
    return trackId;
  }

  public boolean isSilent() {
    return isSilent;
  }

  public void setOnSuccessCallback(Runnable onSuccess) {
    this.onSuccessCallback = onSuccess;
  }
}
