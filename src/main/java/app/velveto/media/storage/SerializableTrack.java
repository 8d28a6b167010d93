package app.velveto.media.storage;

import android.os.Bundle;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.json.JsonConverter;
import app.velveto.media.model.ContributorInfo;
import app.velveto.media.model.PlaylistTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A playlist track that can be serialized to JSON or read from JSON or a bundle.
 */
public class SerializableTrack extends PlaylistTrack {
    // Offline state of the track, "unknown" by default
    private String offlineState;

    private int normalIndex;  // Exclusively define the original index for the shuffler
    private String sourceId;

    /**
     * Returns SerializableTrack object representing an empty track
     * @return SerializableTrack instance
     */
    public static SerializableTrack empty() {
        // A null id makes this track count as empty for isEmpty and isNullOrEmpty.
        return new SerializableTrack(null, null, 0L,
                0.0, 0, new String[0],
                new ContributorInfo[0], null);
    }

    /**
     * Retrieves a SerializableTrack instance from defined bundle data
     * @param bundle Bundle data to access to
     * @return Track object
     */
    public static SerializableTrack fromBundle(Bundle bundle) {
        SerializableTrack serializableTrack = new SerializableTrack();
        serializableTrack.readBundle(bundle);
        return serializableTrack;
    }

    /**
     * Retrieves a SerializableTrack instance from defined JSON raw data
     * @param source Raw JSON data source
     * @return SerializableTrack instance
     * @throws JSONException To access JSON data
     */
    public static SerializableTrack fromJSON(String source) throws JSONException {
        // Empty text or the literal "null" yields null. Malformed JSON text throws, while a parsed
        // object missing "id" also yields null.
        if (StringUtils.isEmpty(source) || source.equals("null")) {
            return null;
        }
        return fromJSONObjectSafe(new JSONObject(source));
    }

    /**
     * Retrieves a SerializableTrack instances array from defined JSON raw data
     * @param source Raw JSON data source
     * @return Array of SerializableTrack instances
     * @throws JSONException To access JSON data
     */
    public static SerializableTrack[] fromJSONArray(String source) throws JSONException {
        if (StringUtils.isEmpty(source) || source.equals("null")) {
            return null;
        }
        JSONArray jsonArray = new JSONArray(source);
        List<SerializableTrack> serializableTracks = new ArrayList<>();
        for (int idx = 0; idx < jsonArray.length(); ++idx) {
            // Elements that fail to parse stay in the array as null entries. A non-object element
            // throws JSONException.
            serializableTracks.add(fromJSONObjectSafe(jsonArray.getJSONObject(idx)));
        }
        return serializableTracks.toArray(new SerializableTrack[0]);
    }

    /**
     * Read JSON object to access SerializableTrack data
     * @param jsonObject Data source
     * @return SerializableTrack instance from JSON
     */
    public static SerializableTrack fromJSONObjectSafe(JSONObject jsonObject) {
        // Any read error is logged as a warning and becomes null, which playlist readers then
        // filter out.
        try {
            final SerializableTrack track = new SerializableTrack();
            track.readJSONObject(jsonObject);
            return track;
        } catch (Exception e) {
            LogUtil.forDefault().warning(e);
        }
        return null;
    }

    /**
     * Read legacy JSON object to access SerializableTrack data
     * @param jsonObject Data source
     * @return SerializableTrack instance from JSON
     */
    @Deprecated
    public static SerializableTrack fromLegacyJSONObjectSafe(JSONObject jsonObject) {
        try {
            SerializableTrack track = new SerializableTrack();
            track.readLegacyJSONObject(jsonObject);
            return track;
        } catch (Exception e) {
            LogUtil.forDefault().warning(e);
        }
        return null;
    }

    /**
     * Checks the validity of the current object
     * @param track SerializableTrack instance
     * @return True to validate object, False otherwise
     */
    public static boolean isNullOrEmpty(SerializableTrack track) {
        return track == null || track.isEmpty();
    }

    public SerializableTrack(String id, String title, long length,
                             Double tempo, int index, String[] genre,
                             ContributorInfo[] contributors, String albumId) {
        super(id, title, length, tempo, index, genre, contributors, albumId);
    }

    public SerializableTrack(PlaylistTrack track) {
        super(track.getId(), track.getTitle(), track.getLength(), track.getTempo(), track.getIndex(),
                track.getGenre(), track.getContributors(), track.getAlbumId());
        // Wrapped tracks take their id as sourceId. offlineState stays null here, since only the
        // no-argument constructor sets "unknown".
        this.sourceId = track.getId();
    }

    /**
     * Create an empty SerializableTrack object with an unknown offline state
     */
    private SerializableTrack() {
        super();
        offlineState = "unknown";
    }

    /**
     * Accessor to offline state
     * @return String representing offline state
     */
    public String getOfflineState() {
        return offlineState;
    }

    /**
     * Retrieves a HashMap instance of current Object
     * @return HashMap instance
     */
    @Override
    public HashMap<String, Object> getHashMap() {
        // Keys must match the ones readJSONObject reads for a round trip to restore every field.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", getId());
        map.put("albumId", getAlbumId());
        map.put("title", getTitle());
        map.put("length", getLength());
        map.put("tempo", getTempo());
        map.put("index", getIndex());
        map.put("normalIndex", getNormalIndex());
        map.put("offlineState", offlineState);
        map.put("sourceId", sourceId);
        map.put("genre", getGenre());
        map.put("contributors", JsonConverter.createArray(getContributors()));
        return map;
    }

    /**
     * Retrieves the current normal index
     * @return int representing normal index
     */
    public int getNormalIndex() {
        return normalIndex;
    }

    /**
     * Retrieves the current track source id
     * @return String representing source id
     */
    public String getSourceId() {
        return sourceId;
    }

    /**
     * Replace track normal index by defined value.
     * @param normalIndex Value to set
     */
    public void setNormalIndex(int normalIndex) {
        this.normalIndex = normalIndex;
    }

    /**
     * Replace previous offline state value to defined one.
     * @param offlineState Offline state to set
     */
    public void setOfflineState(String offlineState) {
        this.offlineState = offlineState;
    }

    /**
     * Replace previous source id to defined one.
     * @param sourceId Value to set
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Check current object validity
     * @return true if the track has no id, false otherwise
     */
    public boolean isEmpty() {
        // Null, empty and whitespace-only ids all count as empty.
        return StringUtils.isBlank(this.getId());
    }

    /**
     * Retrieves current track genre list
     * @return String representing complete genre list
     */
    public String getGenreList() {
        String[] genres = getGenre();

        if (genres == null || genres.length == 0) {
            return null;
        } else {
            // Sorting makes the result independent of genre order, e.g. ["Salsa", "Bachata"] gives
            // "bachata,salsa". The array from getGenre is reordered in place.
            Arrays.sort(genres);
            return String.join(",", genres).toLowerCase();
        }
    }

    /**
     * Read and set data from JSON object to current instance of Track object
     * @param json JSON object to access to
     * @throws JSONException If data is invalid
     */
    @Override
    public void readJSONObject(JSONObject json) throws JSONException {
        // "id" is required: getString throws when it is absent, which the safe readers turn into
        // null. Missing fields default to "" for title and album id, 0 for length and indexes, NaN
        // for tempo, "unknown" for offline state, and the id for sourceId.
        this.setId(json.getString("id"));
        this.setTitle(json.optString("title"));
        this.setLength(json.optLong("length"));
        this.setTempo(json.optDouble("tempo"));
        this.setIndex(json.optInt("index"));
        this.setOfflineState(json.optString("offlineState", "unknown"));
        this.setNormalIndex(json.optInt("normalIndex"));
        this.setSourceId(json.optString("sourceId", this.getId()));
        this.setAlbumId(json.optString("albumId"));
        this.setGenre(JsonConverter.getGenericArray(json, "genre", s -> s,
                String.class));

        final List<ContributorInfo> contributors = JsonConverter.getList(json, "contributors")
                .stream()
                .map(ContributorInfo::fromJSONObjectSafe)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        // Contributors that fail to parse are dropped rather than failing the whole track.
        this.resetContributors(contributors);
    }

    /**
     * Read and set data from legacy JSON object to current instance of Track object
     * @param json JSON object to access to
     * @throws JSONException If data is invalid
     */
    @Deprecated
    public void readLegacyJSONObject(JSONObject json) throws JSONException {
        this.setId(json.getString("id"));
        this.setTitle(json.optString("title"));
        this.setLength(json.optLong("length"));
        this.setTempo(json.optDouble("tempo"));
        // Legacy data stores the playback position as "playbackIndex".
        this.setIndex(json.optInt("playbackIndex"));
        this.setAlbumId(json.optString("albumId"));
        this.setOfflineState(json.optString("offlineState", "unknown"));
        this.setGenre(JsonConverter.getGenericArray(json, "genre", s -> s,
                String.class));

        final List<ContributorInfo> contributors = JsonConverter.getList(json, "contributors")
                .stream()
                .map(ContributorInfo::fromJSONObjectSafe)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        this.resetContributors(contributors);

        // Legacy "index" is the original order, hence normalIndex. In legacy data, sourceId always
        // equals the id.
        this.normalIndex = json.optInt("index");
        this.sourceId = json.getString("id");
    }

    /**
     * Retrieves current instance as JSON
     * @return JSON object representing current object
     */
    @Override
    public JSONObject toJSONObject() {
        return new JSONObject(this.getHashMap());
    }

    /**
     * Set current object index to defined value
     * @param index Value to set
     * @return Current object instance
     */
    public SerializableTrack withIndex(int index) {
        // Chaining setter used by alignIndices; it changes this track and returns it, not a copy.
        this.setIndex(index);
        return this;
    }

    /**
     * Set current object offline state to defined value
     * @param offlineState Value to set
     * @return Current object instance
     */
    public SerializableTrack withOfflineState(String offlineState) {
        this.setOfflineState(offlineState);
        return this;
    }
}
