/*
 * Stores each playlist JSON object, unchanged, in its own file under the user's playlist metadata
 * folder. write acts only for the "playlist" type while a user folder exists. It picks the file
 * name from the object and returns false on bad JSON, a missing key or a rejected name.
 */
package app.velveto.modules.offline.metadata;

import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.ServiceContainer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the MetadataWriter of writing VelveTo playlist metadata.
 */
public class PlaylistMetadataWriter extends MetadataWriter {
    private String favouritesPlaylistType = "favourites";

    /**
     * Constructor of the PlaylistMetadataWriter class.
     * @param services Reference to a service container.
     */
    public PlaylistMetadataWriter(ServiceContainer services) {
        super(services, "playlist");
    }

    @Override
    public boolean write(ContentManager contentManager, String type, String content) {
        // Check to see if we can handle request
        if (!canWrite(type)) {
            return false;
        }

        try {
            JSONObject playlist = new JSONObject(content);
            // All favourites playlists share one fixed file: type "Favourites" gives "favourites"
            // whatever the id, while type "user" with id "PL9" gives "pl9".
            String fileName = playlist.getString("type").equalsIgnoreCase(favouritesPlaylistType) ?
                    favouritesPlaylistType : playlist.getString("id");
            if (!isPlainFileName(fileName)) {
                return false;
            }

            contentManager.writeFile(String.format("%s/%s", getFolder(), fileName.toLowerCase()), content);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Rejects an empty name, ".", ".." and any name containing a slash or backslash.
     */
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }
}
