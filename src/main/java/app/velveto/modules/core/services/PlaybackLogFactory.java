/*
 * Supplies a PlaybackLog to callers that need one.
 */
package app.velveto.modules.core.services;

import app.velveto.modules.core.services.implementations.PlaybackLog;

public interface PlaybackLogFactory {
    PlaybackLog getPlaybackLog();
}
