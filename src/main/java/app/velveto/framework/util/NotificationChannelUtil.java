/*
 * Builds a notification channel with the fixed id CHANNEL_ID, default importance, and vibration,
 * lights and sound all turned off. The channel takes effect only after the caller registers it
 * through NotificationManager.createNotificationChannel, and NotificationChannel needs API level
 * 26 or later.
 */
package app.velveto.framework.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public class NotificationChannelUtil
{
  public static final String CHANNEL_ID = "DsrNotifications";

  public static NotificationChannel createNotificationChannel()
  {
    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "DSR", NotificationManager.IMPORTANCE_DEFAULT);
    channel.setVibrationPattern(new long[]{0});
    channel.enableVibration(false);
    channel.enableLights(false);
    channel.setSound(null, null);
    return channel;
  }

}
