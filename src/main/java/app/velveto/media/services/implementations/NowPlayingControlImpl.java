/*
 * Holds the now-playing queue as two lists of playback ids, one in normal order and one in
 * shuffled order, plus a map from track id to track metadata. While shuffled, positions given to
 * and returned by the public methods refer to the shuffled list; otherwise they refer to the
 * normal list. Each edit updates the lists, refreshes the track's offline state from the offline
 * library, then notifies listeners, usually with an add, remove or reset change followed by a
 * full-playlist update. The control registers itself with the offline library so that
 * offline-state changes refresh the stored metadata.
 */
package app.velveto.media.services.implementations;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.model.OfflineTrackState;
import app.velveto.framework.model.TrackId;
import app.velveto.framework.services.OfflineLibrary;
import app.velveto.framework.services.RandomProvider;
import app.velveto.framework.services.TrackOfflineStateChangedListener;
import app.velveto.framework.util.ArrayUtil;
import app.velveto.media.DsrMediaException;
import app.velveto.media.model.PlaybackId;
import app.velveto.media.services.NowPlayingControl;
import app.velveto.media.services.NowPlayingControlEventListener;
import app.velveto.media.services.PlaylistChange;
import app.velveto.media.services.ShuffleArgs;
import app.velveto.media.storage.SerializablePlaylist;
import app.velveto.media.storage.SerializableTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

public class NowPlayingControlImpl implements NowPlayingControl, TrackOfflineStateChangedListener {
    private final List<NowPlayingControlEventListener> eventListeners = new ArrayList<>();
    /**
     * Keyed by track id only, so two entries with the same track id but different source ids share
     * one metadata object; the source id is taken from the playback id when a track is read back.
     */
    private final Map<String, SerializableTrack> metadata = new HashMap<>();
    private final List<PlaybackId> normalList = new ArrayList<>();
    /**
     * Used only while shuffled is true, when it has the same length as normalList.
     */
    private final List<PlaybackId> shuffledList = new ArrayList<>();
    private final OfflineLibrary offlineLibrary;
    private final Logger log;
    private final RandomProvider randomProvider;
    private boolean shuffled = false;
    /**
     * Stored current position; setIndex does not check it against the list size.
     */
    private int index;

    public NowPlayingControlImpl(OfflineLibrary offlineLibrary, RandomProvider randomProvider) {
        this.offlineLibrary = offlineLibrary;
        offlineLibrary.addEventListener(this);
        log = LogUtil.forClass(getClass());
        this.randomProvider = randomProvider;
    }

    public NowPlayingControlImpl(RandomProvider randomProvider, OfflineLibrary offlineLibrary, SerializablePlaylist playlist) {
        this(offlineLibrary, randomProvider);
        shuffled = playlist.isShuffled();
        index = playlist.getIndex();

        importTracks(playlist);
    }

    /**
     * Accepts 0 through size - 1, where size is the current order's length, and 0 on an empty list.
     * Both lists have the same length while shuffled.
     */
    private void assertIndex(int index) throws DsrMediaException {
        int size = getPlaylist(false).length;
        if (index < 0 || Math.max(size - 1, 0) < index)
            throw new DsrMediaException("Index out of bounds.");
    }

    /**
     * Passing true forces normal order even while shuffled. The result is a new array, so changing
     * it does not change the lists.
     */
    private PlaybackId[] getPlaylist(boolean normalOrder) {
        PlaybackId[] sourceList;
        if (isShuffled() && !normalOrder)
            sourceList = shuffledList.toArray(new PlaybackId[0]);
        else
            sourceList = normalList.toArray(new PlaybackId[0]);
        return sourceList;
    }

    /**
     * Expects the tracks in shuffled order, with normal indices forming a permutation of 0 through
     * length - 1. For example, [B (normal 1), A (normal 0)] gives shuffled order B, A and normal
     * order A, B. A repeated or out-of-range normal index leaves a null slot or throws;
     * importTracks catches that and logs it.
     */
    private void importShuffledTracks(SerializablePlaylist playlist) {
        SerializableTrack[] tracks = playlist.getTracks();
        SerializableTrack[] normalTracks = new SerializableTrack[tracks.length];

        //
        // Import shuffled list
        for (SerializableTrack track : tracks) {
            updateDownloadState(track, true);

            // Save metadata
            metadata.put(track.getId(), track);

            //
            // Manually set indexes
            normalTracks[track.getNormalIndex()] = track;
        }

        shuffledList.addAll(Arrays.stream(tracks).map(track -> new PlaybackId(track.getId(), track.getSourceId()))
                .collect(Collectors.toList()));
        normalList.addAll(Arrays.stream(normalTracks).map(track -> new PlaybackId(track.getId(), track.getSourceId()))
                .collect(Collectors.toList()));
    }

    private void importTracks(SerializablePlaylist playlist) {
        try {
            //
            // Import shuffled list
            if (playlist.isShuffled()) {
                // The constructor has already set shuffled from the playlist, so the branch below
                // runs with shuffle off and each track is appended at the end.
                importShuffledTracks(playlist);
            } else {
                SerializableTrack[] tracks = playlist.getTracks();
                for (SerializableTrack track : tracks) {
                    // Batch mode suppresses the per-track add events; one reset event is raised
                    // after the loop.
                    internalAddLast(track, 0, true, true);
                }
            }

            //
            // Raise reset event
            raisePlaylistReset(playlist.getIndex(), false, false);
        } catch (Exception e) {
            // A failure part-way keeps the tracks imported so far and raises no reset event.
            log.exception(e);
        }
    }

    private void internalAddLast(SerializableTrack track, int index) throws DsrMediaException {
        internalAddLast(track, index, false, false);
    }

    private void internalAddLast(SerializableTrack track, int index, boolean batch, boolean preserveTransform) throws DsrMediaException {
        //
        // Save index
        int oldIndex = normalList.size();

        // Checked before either list changes, so a refused add leaves both as they were.
        if (isShuffled()) assertIndex(index);

        // Update downloaded state
        updateDownloadState(track, preserveTransform);

        // Save metadata
        metadata.put(track.getId(), track);

        // Add to normalList
        normalList.add(new PlaybackId(track.getId(), track.getSourceId()));

        if (isShuffled()) {
            // Insert into shuffledList
            int insertionIndex;
            if (oldIndex == 0) {
                insertionIndex = 0;
            } else {
                // Places the new track somewhere after the current position, so it is never played
                // before the track at index. For example, with 4 tracks already shuffled and index
                // 1, the bounds passed are 2 and 4; size() still reports the shuffled length
                // before this insert.
                insertionIndex = randomProvider.randomInt(index + 1, size());
            }
            shuffledList.add(insertionIndex, new PlaybackId(track.getId(), track.getSourceId()));

            if (!batch) {
                // While shuffled, the event reports the random shuffled position rather than the
                // track's position in normal order.
                raiseTracksAdded(insertionIndex,
                        track.asSerializable().withIndex(insertionIndex));
            }
        } else {
            if (!batch) {
                raiseTracksAdded(oldIndex, track.asSerializable().withIndex(oldIndex));
            }
        }
    }

    /**
     * Builds the snapshot once and sends the same object to every listener; only DsrMediaException
     * is caught, so any other exception stops delivery to the remaining listeners.
     */
    private void raisePlaylistChanged() {
        SerializablePlaylist playlist = asSerializable();

        for (NowPlayingControlEventListener eventHandler : eventListeners) {
            try {
                eventHandler.onPlaylistUpdated(playlist);
            } catch (DsrMediaException e) {
                log.warning("Error when handling event.", e);
            }
        }
    }

    private void raisePlaylistReset(int index, boolean batch, boolean preserveShuffle) {
        for (NowPlayingControlEventListener eventHandler : eventListeners)
            eventHandler.onPlaylistChanged(PlaylistChange.RESET, index, asSerializable().getTracks(), batch, preserveShuffle);
    }

    private void raiseShuffledChanged(int index) {
        ShuffleArgs shuffleArgs = new ShuffleArgs(isShuffled(), index);

        for (NowPlayingControlEventListener eventHandler : eventListeners)
            eventHandler.onShuffleChanged(shuffleArgs);
    }

    private void raiseTracksAdded(int insertionIndex, SerializableTrack... tracks) {
        for (NowPlayingControlEventListener eventHandler : eventListeners)
            eventHandler.onPlaylistChanged(PlaylistChange.ADD, insertionIndex, tracks, true, false);
    }

    private void raiseTracksRemoved(int removalIndex, SerializableTrack... tracks) {
        for (NowPlayingControlEventListener eventHandler : eventListeners)
            eventHandler.onPlaylistChanged(PlaylistChange.REMOVE, removalIndex, tracks, true, false);
    }

    private SerializableTrack updateDownloadState(SerializableTrack track, boolean preserveTransform) {
        //
        // Save download state
        String offlineState = "unknown";

        // Update the offline state when...
        // - It is preserving the tracks indices at manipulations
        // - Offline state is not present (unknown)
        if (!preserveTransform && !StringUtils.isEmpty(track.getOfflineState()) &&
                !track.getOfflineState().equals("unknown"))
            return track;

        try {
            TrackId[] trackIds = new TrackId[]{track.getTrackId()};
            OfflineTrackState[] trackStates = offlineLibrary.getDownloadStates(trackIds);

            if (trackStates.length > 0)
                offlineState = trackStates[0].getState();
        } catch (Exception e) {
            // If the lookup fails or returns no states, the state becomes "unknown".
            log.warning("Track offline state is not present.", e);
        }

        return track.withOfflineState(offlineState);
    }

    @Override
    public void addAfter(SerializableTrack track, int index) throws DsrMediaException {
        // Checked against the current order before anything changes, so a rejected index leaves
        // both lists as they were.
        assertIndex(index);

        // Update downloaded state
        updateDownloadState(track, false);

        // Save metadata
        metadata.put(track.getId(), track);

        // Insert after the given index unless the list is empty.
        if (size() > 0) index++;

        // Add to normalList
        normalList.add(index, new PlaybackId(track.getId(), track.getSourceId()));

        if (isShuffled())
            // Insert into shuffledList
            shuffledList.add(index, new PlaybackId(track.getId(), track.getSourceId()));

        raiseTracksAdded(index, track.asSerializable().withIndex(index));
        raisePlaylistChanged();
    }

    @Override
    public void addEventListener(NowPlayingControlEventListener eventHandler) {
        eventListeners.add(eventHandler);
    }

    @Override
    public void addLast(SerializableTrack track, int index) throws DsrMediaException {
        internalAddLast(track, index);
        raisePlaylistChanged();
    }

    @Override
    public void addRange(SerializableTrack[] tracks, int index, boolean preserveShuffle) throws DsrMediaException {
        // Every track uses the same index, so while shuffled each one lands at a random position
        // after it; batch mode holds back per-track events until the single reset below.
        for (SerializableTrack track : tracks)
            internalAddLast(track, index, true, false);

        raisePlaylistReset(index, true, preserveShuffle);

        // Local state transformation change
        if (!preserveShuffle)
            raisePlaylistChanged();
    }

    @Override
    public SerializablePlaylist asSerializable() {
        SerializablePlaylist playlist = new SerializablePlaylist();
        // Tracks come in the current order, shuffled or not.
        playlist.setTracks(getNowPlaying());
        playlist.setIndex(getIndex());
        playlist.setShuffled(isShuffled());
        playlist.alignIndices();
        return playlist;
    }

    @Override
    public void clear(boolean preserveTransform) {
        normalList.clear();
        shuffledList.clear();

        // Shuffle is turned off and announced before the reset event, so listeners see the shuffle
        // change first; the stored index is left as it was.
        if (shuffled) {
            shuffled = false;

            raiseShuffledChanged(0);
        }

        raisePlaylistReset(0, false, preserveTransform);

        if (!preserveTransform)
            raisePlaylistChanged();
    }

    @Override
    public SerializableTrack get(int index) throws DsrMediaException {
        assertIndex(index);
        List<PlaybackId> sourceList;
        // The index refers to the shuffled list while shuffled and to the normal list otherwise.
        sourceList = isShuffled() ? shuffledList : normalList;

        PlaybackId pid = sourceList.get(index);
        SerializableTrack track = metadata.get(pid.getTrackId());

        // The metadata object comes straight from the map, not from a copy, and the source id is
        // set on it from the playback id.
        track = updateDownloadState(track, false);
        track.withIndex(index);
        track.setSourceId(pid.getSourceId());

        return track;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void onTracksStateChanged(TrackId[] track) {
        List<String> trackIds = Arrays.stream(track).map(TrackId::getTrackId).collect(Collectors.toList());

        // Keeps only ids that are in the queue, so changes for other tracks are ignored.
        trackIds.retainAll(normalList.stream().map(PlaybackId::getTrackId).collect(Collectors.toList()));

        for (String trackId : trackIds)
            updateDownloadState(metadata.get(trackId), true);
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
        raisePlaylistChanged();
    }

    @Override
    public SerializableTrack[] getNowPlaying() {
        return getNowPlaying(false);
    }

    @Override
    public SerializableTrack[] getNowPlaying(boolean preserveTransform) {
        PlaybackId[] sourceList = getPlaylist(preserveTransform);

        return IntStream.range(0, sourceList.length).mapToObj(index -> {
            // Each entry is a new copy of the stored metadata, so setting its index and source id
            // does not touch the map.
            SerializableTrack track = new SerializableTrack(metadata.get(sourceList[index].getTrackId()));

            track.withIndex(index);
            track.setSourceId(sourceList[index].getSourceId());

            updateDownloadState(track, false);

            // indexOf returns the first equal entry, so when a track and source pair occurs twice,
            // both copies report the first one's normal position. For example, normal [A, B, C]
            // shuffled to [C, A, B] gives C the normal index 2.
            track.setNormalIndex(normalList.indexOf(sourceList[index]));

            return track;
        }).toArray(SerializableTrack[]::new);
    }

    @Override
    public boolean isShuffled() {
        return shuffled;
    }

    @Override
    public SerializableTrack removeAt(int index) throws DsrMediaException {
        assertIndex(index);

        // Read before removal so that the removed track's data can be returned and sent in the
        // remove event.
        SerializableTrack track = get(index);

        if (isShuffled()) {
            // Removes one normalList entry equal to the removed one (same track and source id), since
            // a shuffled position does not map to a normalList position.
            normalList.remove(shuffledList.remove(index));
        } else normalList.remove(index);

        raiseTracksRemoved(index,
                updateDownloadState(track.asSerializable().withIndex(index), false));
        raisePlaylistChanged();

        return track;
    }

    @Override
    public void removeEventListener(NowPlayingControlEventListener eventHandler) {
        eventListeners.remove(eventHandler);
    }

    @Override
    public void replace(SerializableTrack[] tracks, int index) throws DsrMediaException {
        normalList.clear();
        shuffledList.clear();

        // Is normal playback, if yes, disable shuffle mode
        boolean nonShuffleMode = Arrays.stream(tracks).noneMatch(t -> t.getIndex() != t.getNormalIndex()) ||
                Arrays.stream(tracks).allMatch(t -> t.getNormalIndex() == 0);

        if (shuffled && nonShuffleMode) {
            // If the current playlist is shuffled and
            // the playlist to import is normal, consider normalList
            shuffled = false;
            raiseShuffledChanged(0);
        }

        // If the control stays shuffled, each track is placed at a random position after position
        // 0 rather than in the given order; the index argument goes only to the reset event and
        // does not change the stored index.
        for (SerializableTrack track : tracks)
            internalAddLast(track, 0, true, false);

        raisePlaylistReset(index, false, false);
        raisePlaylistChanged();
    }

    @Override
    public synchronized void shuffle(boolean on, int playbackIndex) throws DsrMediaException {
        // Validated even when the state is already as requested.
        assertIndex(playbackIndex);

        if (isShuffled() == on)
            return;

        if (on)
            ArrayUtil.copy(normalList, shuffledList);

        int newIndex = 0;
        if (size() > 1) {
            if (on) {
                // Play track on the first index and do the shuffling from the second
                ArrayUtil.swap(shuffledList, 0, playbackIndex);
                // The current track moves to position 0 and only positions from 1 on are shuffled,
                // so turning shuffle on does not change what is playing; newIndex stays 0.
                ArrayUtil.shuffle(shuffledList, 1, randomProvider);
            } else {
                if (!shuffledList.isEmpty()) {

                    PlaybackId selectedPlaybackId = shuffledList.get(playbackIndex);
                    // Maps the current shuffled position back to its normal position. For example,
                    // shuffled [C, A, B] with normal [A, B, C] and playbackIndex 0 gives newIndex
                    // 2.
                    newIndex = normalList.indexOf(selectedPlaybackId);
                }
            }
        }

        // The flag changes only after the lists are prepared; the reset event goes out before the
        // shuffle-change event, both carrying newIndex.
        this.shuffled = on;
        raisePlaylistReset(newIndex, true, false);
        raiseShuffledChanged(newIndex);
    }

    @Override
    public int size() {
        if (isShuffled())
            return shuffledList.size();
        else return normalList.size();
    }

    @Override
    public boolean tryAddAfter(SerializableTrack track, int index) {
        try {
            addAfter(track, index);
            // Any exception is logged and reported as false rather than thrown; the try methods
            // below do the same.
            return true;
        } catch (Exception e) {
            log.exception(e);
            return false;
        }
    }

    @Override
    public boolean tryAddLast(SerializableTrack track, int index) {
        try {
            addLast(track, index);
            return true;
        } catch (Exception e) {
            log.exception(e);
            return false;
        }
    }

    @Override
    public boolean tryAddRange(SerializableTrack[] tracks, int index, boolean preserveShuffle) {
        try {
            addRange(tracks, index, preserveShuffle);
            return true;
        } catch (Exception e) {
            log.exception(e);
            return false;
        }
    }

    @Override
    public boolean tryShuffle(boolean on, int playbackIndex) {
        try {
            shuffle(on, playbackIndex);
            return true;
        } catch (Exception e) {
            log.exception(e);
            return false;
        }
    }
}
