/*
 * Declares reading and storing a Bundle of configuration values per PlaybackMode, and both
 * operations may throw DsrMediaException.
 */
package app.velveto.media.services;

import android.os.Bundle;

import app.velveto.media.DsrMediaException;
import app.velveto.media.PlaybackMode;

public interface PlaybackConfigurationProvider {
    Bundle getConfiguration(PlaybackMode mode) throws DsrMediaException;

    void setConfiguration(PlaybackMode mode, Bundle values) throws DsrMediaException;
}
