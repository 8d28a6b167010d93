/*
 * Stores a media session's queue, current item index and playback position in private shared
 * preferences, and restores them into a session's player. Preferences hold only flat keys, so
 * saveBundle flattens nested bundles by joining keys with "++", and readBundle splits those names
 * back into nested bundles. saveState builds the bundle from the player, wipes the old preferences
 * and writes the new keys. loadState reads everything back, rebuilds the media items with their
 * URIs, appends them to the player and seeks.
 */
package app.velveto.media.player.defaults;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;

import app.velveto.framework.util.BundleUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class RemoteMediaSessionPersistence {
    private static final String PREFERENCES_NAME = "DsrMediaSessionPreferences";
    public static final String KEY_INDEX = "index";
    public static final String KEY_POSITION = "position";
    public static final String KEY_URI = "uri";
    public static final String KEY_TRACKS = "tracks";
    private static final String SEPARATOR = "++";
    /**
     * Matches two literal plus signs, the same text as SEPARATOR, without the plus being read as a
     * regex quantifier.
     */
    private static final String SEPARATOR_REGEX = "[" + "+" + "]" + "[" + "+" + "]";
    private final SharedPreferences preferences;

    /**
     * Rebuilds the nesting from flattened names: for "a++b++c" it walks to or creates bundle "a",
     * then bundle "b" inside it, and stores the value under "c". Only int, long, boolean and
     * string values are restored; other preference types are skipped.
     */
    private static Bundle readBundle(SharedPreferences sharedPreferences) {
        Bundle result = new Bundle();
        Map<String, ?> all = sharedPreferences.getAll();

        for (String fqValueName : all.keySet()) {
            String[] names = fqValueName.split(SEPARATOR_REGEX);
            Object value = all.get(fqValueName);
            Bundle cur = result;
            String key;

            key = names[0];
            int i = 0;
            // Every segment but the last selects a child bundle; if the existing entry is not a
            // bundle, it is replaced by a new empty one.
            while (i < names.length - 1) {
                Object child = cur.get(key);
                if (child instanceof Bundle) {
                    cur = (Bundle) child;
                } else {
                    Bundle newCur = new Bundle();
                    cur.putBundle(key, newCur);
                    cur = newCur;
                }

                key = names[++i];
            }

            if (value instanceof Integer) {
                cur.putInt(key, (int) value);
            } else if (value instanceof Long) {
                cur.putLong(key, (long) value);
            } else if (value instanceof Boolean) {
                cur.putBoolean(key, (boolean) value);
            } else if (value instanceof CharSequence) {
                cur.putString(key, value.toString());
            }
        }

        return result;
    }

    /**
     * A null prefix marks the top level, so root keys are stored without a separator.
     */
    private static String getFqValueName(final String prefix, final String key) {
        if (prefix != null) {
            return prefix + SEPARATOR + key;
        }

        return key;
    }

    private static void saveBundle(SharedPreferences.Editor preferences, Bundle bundle) {
        saveBundle(preferences, bundle, null);
    }

    /**
     * Recurses into child bundles with the flattened name as the new prefix, so any depth of
     * nesting maps to single keys. A null value removes its key, and value types not listed are
     * not written.
     */
    private static void saveBundle(SharedPreferences.Editor preferences, Bundle bundle, String prefix) {
        Object value;

        for (String key : bundle.keySet()) {
            value = bundle.get(key);
            String fqValueName = getFqValueName(prefix, key);

            if (value == null) {
                preferences.remove(fqValueName);
            } else if (value instanceof Integer) {
                preferences.putInt(fqValueName, (int) value);
            } else if (value instanceof Long) {
                preferences.putLong(fqValueName, (long) value);
            } else if (value instanceof Boolean) {
                preferences.putBoolean(fqValueName, (boolean) value);
            } else if (value instanceof CharSequence) {
                preferences.putString(fqValueName, value.toString());
            } else if (value instanceof Bundle) {
                saveBundle(preferences, (Bundle) value, fqValueName);
            }
        }
    }

    public RemoteMediaSessionPersistence(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the position under "position", the item index under "index" and the per-item bundles
     * under "tracks".
     */
    private Bundle createBundle(MediaSession session) {
        Player player = session.getPlayer();
        Bundle result = new Bundle();

        result.putLong(KEY_POSITION, player.getCurrentPosition());
        result.putInt(KEY_INDEX, player.getCurrentMediaItemIndex());
        BundleUtil.putBundles(result, KEY_TRACKS, mediaItemsToBundle(player));

        return result;
    }

    private List<MediaItem> mediaItemsFromBundle(Bundle bundle) {
        Bundle[] mediaBundles = BundleUtil.getBundles(bundle, KEY_TRACKS);

        return Arrays.stream(mediaBundles)
                .map(this::readMediaItem)
                .collect(Collectors.toList());
    }

    /**
     * Writes each item's URI under its own "uri" key inside the item's bundle, so readMediaItem
     * can set it back.
     */
    private Bundle[] mediaItemsToBundle(Player player) {
        int count = player.getMediaItemCount();
        Bundle[] mediaItems = new Bundle[count];

        for (int i = 0; i < count; i++) {
            final MediaItem mediaItem = player.getMediaItemAt(i);

            mediaItems[i] = mediaItem.toBundle();
            mediaItems[i].putString(KEY_URI, mediaItem.localConfiguration.uri.toString());
        }

        return mediaItems;
    }

    /**
     * A missing or blank stored URI becomes Uri.EMPTY instead of being parsed.
     */
    private MediaItem readMediaItem(Bundle mediaItemBundle) {
        MediaItem mediaItem = MediaItem.fromBundle(mediaItemBundle);
        String uriString = mediaItemBundle.getString(KEY_URI);
        Uri uri;

        if (StringUtils.isBlank(uriString)) {
            uri = Uri.EMPTY;
        } else {
            uri = Uri.parse(uriString);
        }

        return mediaItem.buildUpon().setUri(uri).build();
    }

    /**
     * A missing position or index reads as zero, so an empty store seeks to the start of the first
     * item. Items are added after whatever the player already holds, so the saved index matches
     * the saved queue only when the player starts empty.
     */
    public void loadState(MediaSession session) {
        Bundle root = readBundle(preferences);
        List<MediaItem> mediaItems = mediaItemsFromBundle(root);

        long position = root.getLong(KEY_POSITION, 0L);
        int index = root.getInt(KEY_INDEX, 0);
        Player player = session.getPlayer();

        player.addMediaItems(mediaItems);
        // Seeks only after the items are added, so the saved index can refer to an item in the
        // restored queue.
        player.seekTo(index, position);
    }

    public void saveState(MediaSession session) {
        SharedPreferences.Editor editor = this.preferences.edit();
        Bundle bundle = createBundle(session);

        // The earlier state goes first, so keys of a longer queue or of richer items do not stay.
        editor.clear();
        saveBundle(editor, bundle);
        // commit writes synchronously and returns only after the preferences are stored, unlike
        // apply.
        editor.commit();
    }
}
