/*
 * Splits a wrapper object holding a tracks array into one file per track. Each file sits under the
 * user's track metadata folder, is named by the track's id in lower case and holds only that
 * track's JSON. write acts only for the "track" type while a user folder exists. It returns false
 * on bad JSON, a missing tracks array or id, or a rejected id.
 */
package app.velveto.modules.offline.metadata;

import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.ServiceContainer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the MetadataWriter of writing VelveTo tracks metadata.
 */
public class TrackMetadataWriter extends MetadataWriter {

    /**
     * Constructor of the TrackMetadataWriter class.
     * @param services Reference to a service container.
     */
    public TrackMetadataWriter(ServiceContainer services) {
        super(services, "track");
    }

    @Override
    public boolean write(ContentManager contentManager, String type, String content) {
        // Check to see if we can handle request
        if (!canWrite(type)) {
            return false;
        }

        try {
            JSONObject tracksWrapper = new JSONObject(content);
            JSONArray tracks = tracksWrapper.getJSONArray("tracks");

            for(int i = 0; i < tracks.length(); i++) {
                String trackId = tracks.getJSONObject(i).getString("id");
                if (!isPlainFileName(trackId)) {
                    return false;
                }
                // For example, id "T42" is stored at "<user id>/metadata/track/t42". Tracks before
                // a rejected id stay written.
                contentManager.writeFile(String.format("%s/%s", getFolder(), trackId.toLowerCase()), tracks.getJSONObject(i).toString());
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }
}
