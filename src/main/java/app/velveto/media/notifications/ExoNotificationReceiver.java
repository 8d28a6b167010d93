/*
 * Adds previous and next buttons to the player notification and sets the order of its buttons.
 * createCustomActions builds each button as a PendingIntentAction with its own action string and
 * icon, and keys it by that string. getCustomActions then lists action names in display order. The
 * notification manager uses the names in that list to find the matching actions.
 */
package app.velveto.media.notifications;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerNotificationManager;

import app.velveto.media.R;
import app.velveto.media.system.PendingIntentAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives action broadcast from the notification manager
 *
 *
 */

@Deprecated
public class ExoNotificationReceiver implements PlayerNotificationManager.CustomActionReceiver {

    @Override
    public Map<String, NotificationCompat.Action> createCustomActions(Context context, int instanceId) {
        // Each map key below is the same string that getCustomActions lists, and that shared
        // string is how a listed name is paired with its action.
        NotificationCompat.Action prevAction = new PendingIntentAction("prev", "hu.bitss.dsr.player.widget.prev", R.drawable.ic_prev_vector).createAction(context);
        NotificationCompat.Action nextAction = new PendingIntentAction("next", "hu.bitss.dsr.player.widget.next", R.drawable.ic_next_vector).createAction(context);


        Map<String, NotificationCompat.Action> actions = new HashMap<>();

        actions.put("hu.bitss.dsr.player.widget.prev", prevAction);
        actions.put("hu.bitss.dsr.player.widget.next", nextAction);

        return actions;
    }

    @Override
    public List<String> getCustomActions(Player player) {
        List<String> actions = new ArrayList<>();
        actions.add("hu.bitss.dsr.player.widget.prev");
        // The middle slot switches between pause while playing and play otherwise, using media3's
        // own action names, so the buttons read previous, play or pause, next.
        if (player.isPlaying()) {
            actions.add("androidx.media3.ui.notification.pause");
        } else {
            actions.add("androidx.media3.ui.notification.play");
        }
        actions.add("hu.bitss.dsr.player.widget.next");

        return actions;
    }

    @Override
    public void onCustomAction(Player player, String action, Intent intent) {
    }
}
