/*
 * Keeps an ordered list of playlist tracks and a current position, and notifies one optional
 * listener after changes. Each track also carries its own index, and mutators renumber those
 * indices to match list positions. A flag records whether the position came from a bulk load
 * instead of a navigation call. The list and the position round-trip through JSON under "index"
 * and "tracks".
 */
package app.velveto.media.model;

import app.velveto.framework.json.JsonConverter;
import app.velveto.framework.json.JsonConvertible;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class Playlist implements JsonConvertible {

    /**
     * Builds an empty playlist and fills it from JSON. The id and the listener are not part of the
     * JSON, so both stay unset.
     */
    public static Playlist fromJSONObject(JSONObject jsonObject) throws JSONException {
        Playlist result = new Playlist();
        result.readJSONObject(jsonObject);
        return result;
    }

    private final ArrayList<PlaylistTrack> tracks = new ArrayList<>();
    protected String id;
    protected int index = 0;
    /**
     * Set to true by addMultipleTracks and reset, and cleared by setIndex. While it is true, jump
     * acts even when the target equals the current index.
     */
    protected boolean isIndexInvalidated = false;
    private PlaylistChangedEventListener changedEventListener;

    /**
     * Only the new track's index is set; the current position is left as it was.
     */
    public int add(PlaylistTrack track) {
        tracks.add(track);
        int index = tracks.size() - 1;
        track.setIndex(index);
        raisePlaylistChanged();
        return index;
    }

    /**
     * Moves the current position back to 0 and renumbers every track. Because the returned indices
     * are read after renumbering, appending two tracks to a list of three returns {3, 4}.
     */
    public int[] addMultipleTracks(PlaylistTrack[] tracks, boolean silent) {
        this.tracks.addAll(Arrays.asList(tracks));
        this.setIndex(0, true);
        adjustAllIndices();
        adjustIndex();
        // This must follow setIndex, because setIndex clears the flag.
        isIndexInvalidated = true;

        if (!silent) {
            raisePlaylistChanged();
        }

        return Arrays.stream(tracks).mapToInt(PlaylistTrack::getIndex).toArray();
    }

    public int addNext(PlaylistTrack track) {
        // Inserts the track right after the current one, or at the end of a shorter list (an empty
        // one has index 0). adjustAllIndices then renumbers every track that follows it.
        tracks.add(Math.min(index + 1, tracks.size()), track);
        adjustAllIndices();
        raisePlaylistChanged();
        return track.getIndex();
    }

    private void adjustAllIndices() {
        for (int i = 0; i < tracks.size(); i++) {
            tracks.get(i).setIndex(i);
        }
    }

    /**
     * An out-of-range position wraps to 0 rather than being clamped. With three tracks at index 2,
     * next() sets 3, which becomes 0; prev() from 0 sets -1, which also becomes 0.
     */
    protected void adjustIndex() {
        if (index < 0 || index >= tracks.size()) {
            index = 0;
        }
    }

    /**
     * The index is set to 0 without adjustment, so getCurrent returns null until tracks are added.
     */
    public void clear(boolean silent) {
        tracks.clear();
        this.setIndex(0, false);

        if (!silent) raisePlaylistChanged();
    }

    public PlaylistTrack[] getAll() {
        return tracks.toArray(new PlaylistTrack[0]);
    }

    /**
     * Returns null for an empty list, or for a position left out of range by readJSONObject or by
     * reset with an empty array.
     */
    public PlaylistTrack getCurrent() {
        if (index >= 0 && index < tracks.size()) {
            return tracks.get(index);
        }

        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    protected void setIndex(int index) {
        this.setIndex(index, true);
    }

    public boolean isEmpty() {
        return tracks.size() == 0;
    }

    /**
     * Returns false and raises nothing when the target is already current and the flag is clear.
     * An out-of-range target ends up at 0.
     */
    public boolean jump(int index) {
        if (isIndexInvalidated || index != this.index) {
            this.setIndex(index);
            raisePlaylistChanged();
            return true;
        }

        return false;
    }

    public void next() {
        this.setIndex(index + 1);
        raisePlaylistChanged();
    }

    public void prev() {
        this.setIndex(index - 1);
        raisePlaylistChanged();
    }

    protected void raisePlaylistChanged() {
        if (changedEventListener != null) {
            changedEventListener.onPlaylistChanged(this);
        }
    }

    @Override
    public void readJSONObject(JSONObject jsonObject) throws JSONException {
        // The stored index is taken as-is, with no range check. Tracks that fail to parse are
        // dropped, so the index can point past the end. Track indices from the JSON are not
        // renumbered, and no event is raised.
        index = jsonObject.getInt("index");
        List<PlaylistTrack> tracks =
                JsonConverter.getList(jsonObject, "tracks").stream()
                        .map(PlaylistTrack::fromJSONObjectSafe)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
        this.tracks.clear();
        this.tracks.addAll(tracks);
    }

    /**
     * position must be within the list, or ArrayList throws IndexOutOfBoundsException before
     * anything changes.
     */
    public void removeAt(int position) {
        tracks.remove(position);
        adjustAllIndices();
        // A removal before the current track moves the index back with it, so the current track
        // stays current. Only an index past the end is reset to 0.
        if (position < index) index--;
        adjustIndex();
        raisePlaylistChanged();
    }

    public void reset(PlaylistTrack[] input) {
        reset(input, true);
    }

    public void reset(PlaylistTrack[] input, boolean raiseChanged) {
        tracks.clear();
        isIndexInvalidated = true;

        for (int i = 0; i < input.length; i++) {
            input[i].setIndex(i);
        }

        this.tracks.addAll(Arrays.asList(input));
        // The current position becomes the last track, for example 3 for four tracks, or -1 for an
        // empty input. It is not adjusted, but the flag still lets jump(3) raise an event.
        this.index = tracks.size() - 1;

        if (raiseChanged) raisePlaylistChanged();
    }

    public void setChangedEventListener(PlaylistChangedEventListener listener) {
        changedEventListener = listener;
    }

    protected void setIndex(int index, boolean adjustIndex) {
        this.index = index;
        isIndexInvalidated = false;

        if (adjustIndex) adjustIndex();
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
       // Writes the raw index, even when it is out of range.
       result.put("index", this.index);
       result.put("tracks", JsonConverter.createArray(this.tracks.toArray(new JsonConvertible[0])));
        return result;
    }
}
