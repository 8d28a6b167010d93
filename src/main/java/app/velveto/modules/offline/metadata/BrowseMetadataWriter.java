package app.velveto.modules.offline.metadata;

import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.ServiceContainer;

/**
 * Implementation of the MetadataWriter of writing VelveTo browse metadata.
 */
public class BrowseMetadataWriter extends MetadataWriter {

    /**
     * Constructor of the BrowseMetadataWriter class.
     * @param services Reference to a service container.
     */
    public BrowseMetadataWriter(ServiceContainer services) {
        super(services, "browse");
    }

    @Override
    public boolean write(ContentManager contentManager, String type, String content) {
        // Check to see if we can handle request
        if (!canWrite(type)) {
            return false;
        }

        // Stored unparsed under the fixed name "list", so each write replaces the previous browse
        // data.
        contentManager.writeFile(String.format("%s/%s", getFolder(), "list"), content);

        return true;
    }
}
