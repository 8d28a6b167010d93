package app.velveto.modules.offline.metadata;

import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.ServiceContainer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the MetadataWriter of writing VelveTo highlight metadata.
 */
public class HighlightMetadataWriter extends MetadataWriter {

    /**
     * Constructor of the HighlightMetadataWriter class.
     * @param services Reference to a service container.
     */
    public HighlightMetadataWriter(ServiceContainer services) {
        super(services, "highlight");
    }

    @Override
    public boolean write(ContentManager contentManager, String type, String content) {
        // Check to see if we can handle request
        if (!canWrite(type)) {
            return false;
        }

        try {
            JSONObject highlightJson = new JSONObject(content);
            // The file is named by highlight.type, so a later write of the same type overwrites
            // the earlier one.
            String fileName = highlightJson.getJSONObject("highlight").getString("type");
            // Rejects names that are empty, "." or "..", or that contain a slash or backslash.
            if (!isPlainFileName(fileName)) {
                return false;
            }

            // Stores the whole original content, not only the inner highlight object.
            contentManager.writeFile(String.format("%s/%s", getFolder(), fileName.toLowerCase()), content);

            return true;
        } catch (JSONException e) {
            // Malformed JSON or a missing highlight.type returns false.
            e.printStackTrace();
        }

        return false;
    }

    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

}
