package app.velveto.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.KeyEvent;

import app.velveto.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 11: the media session's notification and playback resumption.
 */
public class MediaSessionJobTest extends PlayerJobBase {
    @Test
    public void mediaSessionNotificationAndPlaybackResumption() throws Exception {
        paid = true;
        login("bob");
        player("addRange", tracks("t1", "t2", "t3"), false, 0);
        player("preloadAsync", 1);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        await("notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.drawable.ic_statusbar_logo, shown.getSmallIcon().getResId());
        assertEquals("Track t2", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(3, shown.actions.length);

        // The session has lost its items; a play button rebuilds them from the now-playing list.
        sessionPlayer().clearMediaItems();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
            .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)));
        await("resumed", () -> items().equals(Arrays.asList("t1", "t2", "t3")) && sessionPlayer().isPlaying());
        assertEquals(1, sessionPlayer().getCurrentMediaItemIndex());
    }
}
