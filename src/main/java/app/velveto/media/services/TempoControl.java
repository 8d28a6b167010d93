/*
 * Declares reading the current tempo, setting it asynchronously through a CompletableFuture, and
 * TempoControlEventListener registration.
 */
package app.velveto.media.services;

import app.velveto.framework.services.WithEventListener;

import java.util.concurrent.CompletableFuture;

public interface TempoControl extends WithEventListener<TempoControlEventListener> {
    float getTempo();

    CompletableFuture<Void> setTempo(float value);
}
