package app.velveto.media;

/**
 * Constants only. The action strings must match the intent filters that receive them, so a changed
 * value silently stops delivery.
 */
public class MediaNotifications {

  /**
   * Notification id
   */
  public static final int WIDGET_NOTIFICATION_ID = 1000;

  /**
   * Intent-filter string which identifies the notification broadcast events.
   */
  public static final String ACTION_NOTIFICATION_TAPPED = "hu.bitss.dsr.player.widget.tapped";

  /**
   * Button action triggered when the user clicks the previous button in the
   * notification or on the lock-screen.
   */
  public static final String ACTION_PREV = "hu.bitss.dsr.player.widget.prev";

  /**
   * Button action triggered when the user clicks the next button in the
   * notification or on the lock-screen.
   */
  public static final String ACTION_NEXT = "hu.bitss.dsr.player.widget.next";

  /**
   * Action triggered when notification is dismissed.
   */
  public static final String ACTION_END_FOREGROUND = "hu.bitss.dsr.player.widget.foreground.end";

  /**
   * The below action causes the foreground notification to be stopped.
   */
  public static final String ACTION_STOP_FOREGROUND = "hu.bitss.dsr.player.widget.foreground.stop";
}
