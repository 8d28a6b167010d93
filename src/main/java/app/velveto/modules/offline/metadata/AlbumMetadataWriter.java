/*
 * Stores album metadata as one file per album. The caller's JSON array is split so that each entry
 * is written on its own, named by its album.id in lower case, under the user's album metadata
 * folder. write acts only for the "album" type and only while getFolder yields a user folder.
 */
package app.velveto.modules.offline.metadata;

import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.ServiceContainer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implementation of the MetadataWriter of writing VelveTo album metadata.
 */
public class AlbumMetadataWriter extends MetadataWriter {

    /**
     * Constructor of the AlbumMetadataWriter class.
     * @param services Reference to a service container.
     */
    public AlbumMetadataWriter(ServiceContainer services) {
        super(services, "album");
    }

    @Override
    public boolean write(ContentManager contentManager, String type, String content) {
        // Check to see if we can handle request
        if (!canWrite(type)) {
            return false;
        }
        try {
            JSONArray albums = new JSONArray(content);

            for(int i = 0; i < albums.length(); i++) {
                // Entries written before a rejected id stay written. An empty array writes nothing
                // and returns true.
                String albumId = albums.getJSONObject(i).getJSONObject("album").getString("id");
                if (!isPlainFileName(albumId)) {
                    return false;
                }
                contentManager.writeFile(String.format("%s/%s", getFolder(), albumId.toLowerCase()), albums.getJSONObject(i).toString());
            }

            return true;
        } catch (JSONException e) {
            // Malformed JSON, or an entry missing the album or id key, ends here, so write returns
            // false.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Keeps a name to a single path segment by rejecting an empty name, ".", ".." and any name
     * containing a slash or backslash.
     */
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }
}
