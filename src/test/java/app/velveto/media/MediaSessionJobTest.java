/*
 * Drives the media session through PlayerJobBase. The first test checks the playback
 * notification's icon, title and action count, then clears the session's items and sends a media
 * play button, expecting the list rebuilt and playing at its former index. The second test saves a
 * three-item session, removes an item, swipes the task away and checks that the saved preferences
 * now hold only two tracks.
 */
package app.velveto.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import androidx.media3.session.MediaSession;

import app.velveto.R;
import app.velveto.media.player.defaults.RemoteMediaSessionPersistence;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 11: the media session's notification, playback resumption and the state it saves.
 */
public class MediaSessionJobTest extends PlayerJobBase {
    @Test
    public void mediaSessionNotificationAndPlaybackResumption() throws Exception {
        paid = true;
        login("bob");
        player("addRange", tracks("t1", "t2", "t3"), false, 0);
        // Preloading index 1 makes t2 current, which the notification title shows as "Track t2".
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
        // The package is set so the broadcast reaches only this app's receivers, and it carries a
        // key-down PLAY event.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
            .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)));
        await("resumed", () -> items().equals(Arrays.asList("t1", "t2", "t3")) && sessionPlayer().isPlaying());
        // Playback resumes at index 1, where it was before the items were cleared.
        assertEquals(1, sessionPlayer().getCurrentMediaItemIndex());
    }

    @Test
    public void swipingTheTaskAwaySavesTheSessionAsItIsNow() throws Exception {
        login("bob");
        player("addRange", tracks("t1", "t2", "t3"), false, 0);
        player("preloadAsync", 0);
        await("three items", () -> items().size() == 3);
        MediaSession session = host.mediaService().getSessions().get(0);
        // A three-track save is written first, so the later save must also clear the tracks[2]
        // entries.
        new RemoteMediaSessionPersistence(RuntimeEnvironment.getApplication()).saveState(session);

        player("removeAt", 2);
        await("two items", () -> items().size() == 2);
        // Called with a null intent, the way a task removal is passed here.
        host.mediaService().onTaskRemoved(null);
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("DsrMediaSessionPreferences", Context.MODE_PRIVATE);
        // The count must reflect the session after the removal, not the earlier save.
        assertEquals(2, saved.getInt("tracks.count", 0));
        // Nothing is left of the third item saved before.
        assertFalse(saved.getAll().keySet().stream().anyMatch(key -> key.startsWith("tracks[2]")));
    }
}
