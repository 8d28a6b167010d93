/*
 * Declares one callback that receives a tempo value when the tempo changes.
 */
package app.velveto.media.services;

public interface TempoControlEventListener {
    void onTempoChanged(final float tempo);
}
