package app.velveto.modules.offline.metadata;

import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.ServiceContainer;

/**
 * Implementation of the MetadataWriter of writing VelveTo highlights metadata.
 */
public class HighlightsMetadataWriter extends MetadataWriter {

    /**
     * Constructor of the HighlightsMetadataWriter class.
     * @param services Reference to a service container.
     */
    public HighlightsMetadataWriter(ServiceContainer services) {
        super(services, "highlights");
    }

    @Override
    public boolean write(ContentManager contentManager, String type, String content) {
        // Check to see if we can handle request
        if (!canWrite(type)) {
            return false;
        }

        // Stored unparsed under "list"; the "highlights" folder is separate from "highlight".
        contentManager.writeFile(String.format("%s/%s", getFolder(), "list"), content);

        return true;
    }
}
