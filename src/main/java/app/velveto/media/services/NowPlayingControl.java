/*
 * Declares editing of a now-playing track list that keeps a normal and a shuffled order plus a
 * current index. Mutating operations take an expected index or start index and declare
 * DsrMediaException, while the try-prefixed counterparts return a boolean instead. The
 * getNowPlaying overload selects the shuffled or normal order. asSerializable turns the whole
 * state into a SerializablePlaylist for storage or transfer.
 */
package app.velveto.media.services;

import app.velveto.framework.services.WithEventListener;
import app.velveto.media.DsrMediaException;
import app.velveto.media.storage.SerializablePlaylist;
import app.velveto.media.storage.SerializableTrack;

public interface NowPlayingControl extends WithEventListener<NowPlayingControlEventListener> {
    void addAfter(
            SerializableTrack track,
            int afterIndex) throws DsrMediaException;

    void addLast(
            SerializableTrack track,
            int expectedIndex) throws DsrMediaException;

    void addRange(
            SerializableTrack[] range,
            int expectedStartIndex,
            boolean shuffled) throws DsrMediaException;

    SerializablePlaylist asSerializable();

    void clear(boolean shuffled);

    SerializableTrack get(int trackIndex) throws DsrMediaException;

    int getIndex();

    SerializableTrack[] getNowPlaying();

    SerializableTrack[] getNowPlaying(boolean shuffled);

    boolean isShuffled();

    SerializableTrack removeAt(int trackIndex) throws DsrMediaException;

    void replace(
            SerializableTrack[] tracks,
            int expectedIndex) throws DsrMediaException;

    void setIndex(int value);

    void shuffle(
            boolean shuffle,
            int expectedIndex) throws DsrMediaException;

    int size();

    /**
     * These are the boolean-returning counterparts of addAfter, addLast, addRange and shuffle,
     * declared without the checked exception.
     */
    boolean tryAddAfter(
            SerializableTrack track,
            int afterIndex);

    boolean tryAddLast(
            SerializableTrack track,
            int expectedIndex);

    boolean tryAddRange(
            SerializableTrack[] range,
            int expectedStartIndex,
            boolean shuffled);

    boolean tryShuffle(
            boolean shuffle,
            int expectedIndex);
}
