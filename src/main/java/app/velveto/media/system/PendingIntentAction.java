/*
 * Wraps a title, an intent action string and an icon resource into a notification action button
 * that, when tapped, broadcasts that action to ExoNotificationReceiver inside this app;
 * createAction builds the button around the PendingIntent from createIntent.
 */
package app.velveto.media.system;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.velveto.media.notifications.ExoNotificationReceiver;

@Deprecated
public class PendingIntentAction {
    /**
     * Every instance uses this same request code, so different actions get distinct PendingIntents
     * only because their Intent action strings differ.
     */
    public static final int REQUEST_CODE = 100;

    private final String action;
    private final int iconResourceId;
    public final String title;

    public PendingIntentAction(String title, String action, int iconResourceId) {
        this.title = title;
        this.action = action;
        this.iconResourceId = iconResourceId;
    }

    /**
     * FLAG_CANCEL_CURRENT cancels any earlier PendingIntent matching the same action before making
     * this one, and FLAG_IMMUTABLE stops whoever fires it from altering the intent.
     */
    protected PendingIntent createIntent(Context context) {
        return PendingIntent.getBroadcast(
                context, REQUEST_CODE,
                new Intent(getAction())
                        .setClass(context, ExoNotificationReceiver.class)
                        .setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public NotificationCompat.Action createAction(Context context) {
        return new NotificationCompat.Action.Builder(IconCompat.createWithResource(context, getIconResourceId()), getTitle(), createIntent(context)).build();
    }

    public String getAction() {
        return action;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public String getTitle() {
        return title;
    }

}
