/*
 * Keeps the tempo requested by callers and applies it to the player through the proxy adapter.
 * setTempo reads the player's current tempo, stores the request, forwards it only when the current
 * tempo is above zero, and then notifies listeners. getTempo returns the stored request, not the
 * player's live value.
 */
package app.velveto.media.services.implementations;

import app.velveto.framework.util.FutureUtil;
import app.velveto.media.services.PlayerProxyAdapter;
import app.velveto.media.services.TempoControl;
import app.velveto.media.services.TempoControlEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class TempoControlImpl implements TempoControl {
    /**
     * The list allows duplicates, so a listener added twice is notified twice, and one remove
     * drops only one of the entries.
     */
    private final List<TempoControlEventListener> eventListeners = new ArrayList<>();
    private final PlayerProxyAdapter playerAdapter;

    /**
     * Stays 0 until the first setTempo callback runs.
     */
    private float desiredTempo;

    public TempoControlImpl(PlayerProxyAdapter playerAdapter) {
        this.playerAdapter = playerAdapter;
    }

    protected void raiseTempoChanged() {
        for (TempoControlEventListener eventListener : eventListeners) {
            eventListener.onTempoChanged(desiredTempo);
        }
    }

    @Override
    public void addEventListener(TempoControlEventListener eventListener) {
        eventListeners.add(eventListener);
    }

    @Override
    public float getTempo() {
        return desiredTempo;
    }

    @Override
    public void removeEventListener(TempoControlEventListener eventListener) {
        eventListeners.remove(eventListener);
    }

    @Override
    public CompletableFuture<Void> setTempo(float desiredTempo) {
        // The request is stored only after getTempoAsync completes, so a getTempo call made before
        // then still returns the previous value.
        return playerAdapter.getTempoAsync().thenCompose(currentTempo -> {
            this.desiredTempo = desiredTempo;
            // The desired tempo is always stored, but only forwarded to the player while it is running.
            if (currentTempo > 0) {
                return playerAdapter.setTempoAsync(this.desiredTempo);
            }
            return FutureUtil.completedFuture();
        }).thenAccept(v -> raiseTempoChanged());
    }
}
