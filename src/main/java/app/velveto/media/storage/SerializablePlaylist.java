package app.velveto.media.storage;

import app.velveto.framework.json.JsonConverter;
import app.velveto.framework.json.JsonConvertible;
import app.velveto.media.model.PlaylistTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

public class SerializablePlaylist implements JsonConvertible {
    private final ArrayList<SerializableTrack> tracks;
    private int index;
    private boolean isShuffled;
    private boolean isDirty;

    /**
     * Tries the current format first. Any failure, such as a missing "isShuffled", falls back to
     * the legacy reader, which reads index and tracks again; a failure there propagates. A null
     * object yields an empty playlist.
     */
    public static SerializablePlaylist fromJSONObject(JSONObject jsonObject) throws JSONException, NullPointerException {
        final SerializablePlaylist playlist = new SerializablePlaylist();
        try {
            playlist.readJSONObject(jsonObject);
        } catch (Exception e) {
            playlist.readLegacyJSONObject(jsonObject);
        }
        return playlist;
    }

    public SerializablePlaylist() {
        tracks = new ArrayList<>();
        index = 0;
        isShuffled = false;
        isDirty = false;
    }

    /**
     * @param isShuffled whether shuffle was on with original tracks
     */
    private SerializablePlaylist(
            List<SerializableTrack> tracks, int index, boolean isShuffled) {
        this.tracks = new ArrayList<>();
        this.index = index;
        this.isShuffled = isShuffled;
        isDirty = false;
        this.tracks.addAll(tracks);
    }

    private SerializablePlaylist(
            List<SerializableTrack> tracks, int index, boolean isShuffled, boolean isDirty) {
        this.tracks = new ArrayList<>();
        this.index = index;
        this.isShuffled = isShuffled;
        this.isDirty = false;
        this.tracks.addAll(tracks);
        // A playlist is dirty only when asked to be and it has tracks; an empty one never is.
        if (!tracks.isEmpty() && isDirty) {
            this.isDirty = true;
        }
    }

    @Deprecated
    private Boolean isShuffledBasedOnIndexes() {
        for (SerializableTrack serializableTrack : tracks) {
            if (serializableTrack.getIndex() != serializableTrack.getNormalIndex()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Align tracks' indexes: first track has index 0, second has index 1, etc.
     */
    public synchronized void alignIndices() {
        // When shuffled, normalIndex is renumbered to 0..n-1 keeping the original order, e.g.
        // normalIndex [5, 2, 9] becomes [1, 0, 2]. Ties keep their list order.
        if (isShuffled) {
            final List<SerializableTrack> sortedTracks = tracks.stream()
                    .sorted(Comparator.comparingInt(SerializableTrack::getNormalIndex))
                    .collect(Collectors.toList());
            for (int i = 0; i < sortedTracks.size(); i++) {
                sortedTracks.get(i).setNormalIndex(i);
            }
        }
        // Index always follows list position; unshuffled tracks also get it as normalIndex.
        for (int idx = 0; idx < tracks.size(); ++idx) {
            tracks.get(idx).withIndex(idx);
            if (!isShuffled) {
                tracks.get(idx).setNormalIndex(idx);
            }
        }
    }

    /**
     * Used to access the index of track to be played
     * @return integer to get track at wanted index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Set whether this playlist is dirty. A dirty playlist is not published as the now playing list.
     * @param dirty True if this playlist is dirty, False otherwise
     */
    public void setDirty(boolean dirty) {
        isDirty = dirty;
    }

    /**
     * Change the index of track to be played
     * @param index Integer to set
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Check whether this playlist is dirty
     * @return True where playlist is dirty, False otherwise
     */
    public boolean isDirty() {
        return isDirty;
    }

    /**
     * Know whether this playlist is shuffled or not
     * @return True where playlist is shuffled, False otherwise
     */
    public boolean isShuffled() {
        return isShuffled;
    }

    /**
     * Set the shuffling state of this playlist
     * @param isShuffled boolean to reflect whether playlist is shuffled
     */
    public void setShuffled(boolean isShuffled) {
        this.isShuffled = isShuffled;
    }

    /**
     * Get the collection of tracks included in this playlist
     * @return Track objects array
     */
    public SerializableTrack[] getTracks() {
        // Returns a new array holding the same track objects.
        return tracks.toArray(new SerializableTrack[0]);
    }

    /**
     * Replace current tracks by given tracks
     * @param tracks Tracks objects array
     */
    public void setTracks(SerializableTrack[] tracks) {
        this.tracks.clear();
        Collections.addAll(this.tracks, tracks);
    }

    /**
     * Replace current tracks by given tracks
     * @param tracks Tracks objects array
     */
    public void setTracks(PlaylistTrack[] tracks) {
        // Each track is wrapped, so its sourceId equals its id and normalIndex starts at 0.
        this.tracks.clear();
        for (PlaylistTrack track: tracks) {
            this.tracks.add(new SerializableTrack(track));
        }
    }

    public boolean isEmpty() {
        return this.tracks.size() == 0;
    }

    @Override
    public void readJSONObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        index = jsonObject.getInt("index");
        isShuffled = jsonObject.getBoolean("isShuffled");
        // Tracks that fail to parse are dropped, so index may point to a different track or past
        // the end. Tracks are replaced only after index and shuffle flag have been read.
        final List<SerializableTrack> tracks = JsonConverter.getList(jsonObject, "tracks").stream()
                .map(SerializableTrack::fromJSONObjectSafe)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        this.tracks.clear();
        this.tracks.addAll(tracks);
    }

    @Deprecated
    public void readLegacyJSONObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        index = jsonObject.getInt("index");
        final List<SerializableTrack> tracks = JsonConverter.getList(jsonObject, "tracks").stream()
                .map(SerializableTrack::fromLegacyJSONObjectSafe)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        this.tracks.clear();
        this.tracks.addAll(tracks);
        isShuffled = isShuffledBasedOnIndexes();
    }

    /**
     * Copies tracks, index and shuffle flag. The builder shares the same track objects.
     */
    public Builder rebuild() {
        return new Builder()
                .addTracks(tracks)
                .setIndex(index)
                .setIsShuffled(isShuffled);
    }

    public Stream<SerializableTrack> stream() {
        return tracks.stream();
    }

    /**
     * Transforms object as JSON object for next unmarshalling
     * @return JSON representation of current object state
     * @throws JSONException To handle any data access error
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        // isDirty is not written, so fromJSONObject always returns a playlist that is not dirty.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("index", index);
        jsonObject.put("isShuffled", isShuffled);
        jsonObject.put("tracks", JsonConverter.createArray(tracks.toArray(new JsonConvertible[0])));
        return jsonObject;
    }

    public static class Builder {
        private final ArrayList<SerializableTrack> tracks;
        private int index;
        private boolean checkEmptiness;
        private boolean shouldEmpty;
        private boolean isShuffled;

        public Builder() {
            tracks = new ArrayList<>();
            index = 0;
            checkEmptiness = false;
            shouldEmpty = false;
            isShuffled = false;
        }

        public Builder addTracks(Collection<SerializableTrack> tracks) {
            this.tracks.addAll(tracks);
            return this;
        }

        public Builder addTracks(SerializableTrack[] tracks) {
            this.tracks.addAll(Arrays.asList(tracks));
            return this;
        }

        public SerializablePlaylist build() {
            // With checkEmptiness, shouldEmpty is passed as the dirty request, subject to the
            // constructor rule above.
            if (checkEmptiness) {
                return new SerializablePlaylist(tracks, index, isShuffled, shouldEmpty);
            } else {
                return new SerializablePlaylist(tracks, index, isShuffled, tracks.isEmpty());
            }
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setIsShuffled(boolean isShuffled) {
            this.isShuffled = isShuffled;
            return this;
        }

        public Builder checkEmptiness(boolean shouldEmpty) {
            this.checkEmptiness = true;
            this.shouldEmpty = shouldEmpty;
            return this;
        }
    }
}
