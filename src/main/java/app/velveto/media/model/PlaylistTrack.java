/*
 * A playlist entry that adds title, length, tempo, position index, genres and contributors to the
 * inherited id and album id. It converts to and from Bundle and JSON. getHashMap starts from the
 * inherited map, which is built from this class's toBundle, then overwrites several keys with the
 * field values. The contributor list is private; callers get fresh arrays, and the read methods
 * replace its contents in place. equals and hashCode cover the same six fields.
 */
package app.velveto.media.model;

import android.os.Bundle;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.exposable.Exposable;
import app.velveto.framework.json.JsonConverter;
import app.velveto.framework.json.JsonConvertible;
import app.velveto.framework.model.Packable;
import app.velveto.framework.model.Unpackable;
import app.velveto.framework.util.BundleUtil;
import app.velveto.graphql.proxies.type.ContributorType;
import app.velveto.media.storage.SerializableTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PlaylistTrack extends Track implements Exposable, JsonConvertible, Packable, Unpackable {

    /**
     * Any exception, including a missing "id" that makes Track.readJSONObject throw, is logged and
     * turned into null. Playlist.readJSONObject filters those nulls out.
     */
    public static PlaylistTrack fromJSONObjectSafe(JSONObject jsonObject) {
        try {
            PlaylistTrack result = new PlaylistTrack();
            result.readJSONObject(jsonObject);
            return result;
        } catch (Exception error) {
            LogUtil.forDefault().warning(error);
            return null;
        }
    }

    private final List<ContributorInfo> contributors = new ArrayList<>();
    private String title;
    private long length;
    private Double tempo;
    private int index;
    private String[] genre;

    protected PlaylistTrack() {
    }

    /**
     * contributors must be a non-null array, since Arrays.asList rejects null. genre is kept as
     * the same array reference.
     */
    public PlaylistTrack(String id, String title, long length, Double tempo, int index, String[] genre, ContributorInfo[] contributors, String albumId) {
        super(id, albumId);
        this.title = title;
        this.length = length;
        this.tempo = tempo;
        this.index = index;
        this.genre = genre;
        this.contributors.addAll(Arrays.asList(contributors));
    }

    protected void resetContributors(List<ContributorInfo> newContributors) {
        this.contributors.clear();
        this.contributors.addAll(newContributors);
    }

    public SerializableTrack asSerializable() {
        return new SerializableTrack(this);
    }

    /**
     * Leaves out id and albumId, so two tracks with equal fields at the same position are equal
     * even with different ids. The classes must match exactly, so a subclass instance never equals
     * a PlaylistTrack. Contributors are compared element by element through the copies from
     * getContributors.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlaylistTrack that = (PlaylistTrack) o;
        return getIndex() == that.getIndex()
                && getLength() == that.getLength()
                && Arrays.equals(getContributors(), that.getContributors())
                && Arrays.equals(getGenre(), that.getGenre())
                && Objects.equals(getTempo(), that.getTempo())
                && Objects.equals(getTitle(), that.getTitle());
    }

    /**
     * The last ARTIST contributor wins because the loop keeps overwriting. For ARTIST "A" followed
     * by ARTIST "B" the result is "B". If that last artist's name is null, the result is empty
     * even when an earlier artist has a name.
     */
    public Optional<String> getArtist() {
        Optional<String> artist = Optional.empty();

        for (ContributorInfo c : this.contributors) {
            if (c.getType() == ContributorType.ARTIST) artist = Optional.ofNullable(c.getName());
        }

        return artist;
    }

    public ContributorInfo[] getContributors() {
        return this.contributors.toArray(new ContributorInfo[0]);
    }

    public String[] getGenre() {
        return genre;
    }

    public void setGenre(String[] genre) {
        this.genre = genre;
    }

    /**
     * The tempo key is put here even when tempo is null, although toBundle leaves it out.
     * Contributors become a JSON array instead of the bundle form.
     */
    @Override
    public Map<String, Object> getHashMap() {
        Map<String, Object> map = super.getHashMap();
        map.put("title", title);
        map.put("length", length);
        map.put("tempo", tempo);
        map.put("index", index);
        map.put("genre", genre);
        map.put("contributors", JsonConverter.createArray(contributors.toArray(new JsonConvertible[0])));
        return map;
    }

    public int getIndex() {
        return index;
    }

    protected void setIndex(int index) {
        this.index = index;
    }

    public long getLength() {
        return length;
    }

    protected void setLength(long length) {
        this.length = length;
    }

    public Double getTempo() {
        return tempo;
    }

    protected void setTempo(Double tempo) {
        this.tempo = tempo;
    }

    public String getTitle() {
        return title;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    /**
     * Uses the same fields as equals, with genre hashed by content, so equal tracks get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(Arrays.hashCode(getContributors()),
                getIndex(),
                getLength(),
                getTempo(),
                getTitle()) * 31 + Arrays.hashCode(getGenre());
    }

    @Override
    public void readBundle(Bundle bundle) {
        super.readBundle(bundle);
        // A missing title keeps the current value. A missing length or index reads as 0.
        title = bundle.getString("title", this.title);
        length = bundle.getLong("length");
        tempo = bundle.getDouble("tempo");
        index = bundle.getInt("index");
        genre = bundle.getStringArray("genre");
        Bundle[] contributors = BundleUtil.getBundles(bundle, "contributors");
        this.contributors.clear();
        Arrays.stream(contributors).map(ContributorInfo::fromBundle).forEach(this.contributors::add);
    }

    @Override
    public void readJSONObject(JSONObject jsonObject) throws JSONException {
        super.readJSONObject(jsonObject);
        title = jsonObject.optString("title");
        length = jsonObject.optLong("length");
        // optDouble gives NaN when "tempo" is absent, so tempo becomes NaN rather than null. A
        // missing title becomes an empty string, and a missing length or index becomes 0.
        // Contributors that fail to parse are dropped.
        tempo = jsonObject.optDouble("tempo");
        index = jsonObject.optInt("index");
        genre = JsonConverter.getGenericArray(jsonObject, "genre", (o) -> o, String.class);
        List<ContributorInfo> contributors = JsonConverter.getList(jsonObject, "contributors").stream()
                .map(ContributorInfo::fromJSONObjectSafe)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        this.contributors.clear();
        this.contributors.addAll(contributors);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("title", title);
        bundle.putLong("length", length);
        // putDouble unboxes tempo, so a null tempo is left out; readBundle then reads it as 0.0.
        // toJSONObject and getHashMap go through toBundle too.
        if (tempo != null) bundle.putDouble("tempo", tempo);
        bundle.putInt("index", index);
        bundle.putStringArray("genre", genre);
        BundleUtil.putBundles(bundle, "contributors",
                contributors.stream().map(ContributorInfo::toBundle).toArray(Bundle[]::new));
        return bundle;
    }

    @Override
    public JSONObject toJSONObject() {
        return new JSONObject(this.getHashMap());
    }

    /**
     * Produces the base "[id]" followed by the quoted title, for example [abc] - 'Song'.
     */
    @Override
    public String toString() {
        return String.format("%s - '%s'", super.toString(), this.getTitle());
    }
}
