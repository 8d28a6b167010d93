/*
 * Sends playback and tempo-lock commands to DefaultMediaSessionService as started-service intents,
 * each carrying an action string and optional extras, and relays play and pause events that come
 * back over local broadcasts to registered listeners. The constructor registers a nested receiver
 * for both event actions. The receiver maps each action to one of the two raise methods, which fan
 * the event out to the listener list in registration order.
 */
package app.velveto.media.player.implementations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.util.Consumer;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.services.ContextAccessor;
import app.velveto.media.player.defaults.DefaultMediaSessionService;
import app.velveto.media.services.RemotePlayerController;
import app.velveto.media.services.RemotePlayerEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the remote platform player controller.
 */
public class RemotePlayerControllerImpl implements RemotePlayerController {
    private final ContextAccessor contextAccessor;
    private final RemoteEventReceiver receiver;
    /**
     * addEventListener skips listeners already present, so each listener is notified at most once
     * per event.
     */
    private final List<RemotePlayerEventListener> listeners = new ArrayList<>();

    /**
     * ctor.
     *
     * @param contextAccessor The context accessor.
     */
    public RemotePlayerControllerImpl(ContextAccessor contextAccessor) {
        this.contextAccessor = contextAccessor;
        receiver = new RemoteEventReceiver(this);

        // Both filters point at the same receiver, which dispatches by the intent action rather
        // than by which filter matched.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(contextAccessor.getContext());
        broadcastManager.registerReceiver(receiver, new IntentFilter("event.play"));
        broadcastManager.registerReceiver(receiver, new IntentFilter("event.pause"));
    }

    private void sendIntent(String action) {
        sendIntent(action, null);
    }

    /**
     * Extras are copied into the intent before the action is set, so a null bundle simply sends a
     * bare command.
     */
    private void sendIntent(String action, Bundle extras) {
        final Context context = contextAccessor.getContext();
        final Intent intent = new Intent(context, DefaultMediaSessionService.class);
        if (extras != null) {
            intent.putExtras(extras);
        }

        intent.setAction(action);
        // Each command goes to the service through startService, which also starts the service if
        // it is not already running.
        context.startService(intent);
    }

    @Override
    public void activateBpmLock() {
        // Activating and deactivating share one action and differ only in the boolean "activate"
        // extra.
        final Bundle extras = new Bundle();
        extras.putBoolean("activate", true);
        sendIntent("action.bpm.activate", extras);
    }

    @Override
    public void addEventListener(RemotePlayerEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void deactivateBpmLock() {
        final Bundle extras = new Bundle();
        extras.putBoolean("activate", false);
        sendIntent("action.bpm.activate", extras);
    }

    @Override
    public void lockBpm(float bpm) {
        // Locking sends "lock" true together with "tempo". Unlocking reuses the same action with
        // "lock" false and no tempo.
        final Bundle lockBpmBundle = new Bundle();
        lockBpmBundle.putBoolean("lock", true);
        lockBpmBundle.putFloat("tempo", bpm);
        sendIntent("action.bpm.lock", lockBpmBundle);
    }

    @Override
    public void pause() {
        sendIntent("action.pause");
    }

    @Override
    public void pause(Bundle marker) {
        // The marker bundle is forwarded as extras, so a null marker behaves like pause().
        sendIntent("action.pause", marker);
    }

    /**
     * Invoked by the receiver for "event.pause". Being public, other code can trigger the same
     * fan-out.
     */
    public void raisePauseRemotePlayback() {
        for (RemotePlayerEventListener listener : listeners) {
            listener.onRemotePausePlayback();
        }
    }

    public void raiseResumeRemotePlayback() {
        for (RemotePlayerEventListener listener : listeners) {
            listener.onRemoteResumePlayback();
        }
    }

    @Override
    public void removeEventListener(RemotePlayerEventListener listener) {
        // Removing a listener that is absent leaves the list unchanged.
        listeners.remove(listener);
    }

    @Override
    public void unlockBpm() {
        final Bundle extras = new Bundle();
        extras.putBoolean("lock", false);
        sendIntent("action.bpm.lock", extras);
    }

    private static class RemoteEventReceiver extends BroadcastReceiver {

        private final Logger log = LogUtil.forClass(RemoteEventReceiver.class);
        private final RemotePlayerControllerImpl owner;
        private final Map<String, Consumer<Intent>> handlers = new HashMap<>();

        public RemoteEventReceiver(RemotePlayerControllerImpl owner) {
            this.owner = owner;
            this.handlers.put("event.play", (intent) -> this.owner.raiseResumeRemotePlayback());
            this.handlers.put("event.pause", (intent) -> this.owner.raisePauseRemotePlayback());
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // An unknown action falls back to a logging consumer instead of throwing, so an action
            // such as "event.stop" only logs "Cannot handle action: [event.stop]."
            handlers
                    .getOrDefault(
                            intent.getAction(),
                            (i) -> log.warning("Cannot handle action: [%s].", i.getAction())
                    )
                    .accept(intent);
        }
    }
}
