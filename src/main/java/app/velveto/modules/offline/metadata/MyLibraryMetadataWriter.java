package app.velveto.modules.offline.metadata;

import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.ServiceContainer;

/**
 * Implementation of the MetadataWriter of writing VelveTo mylibrary metadata.
 */
public class MyLibraryMetadataWriter extends MetadataWriter {

    /**
     * Constructor of the MyLibraryMetadataWriter class.
     * @param services Reference to a service container.
     */
    public MyLibraryMetadataWriter(ServiceContainer services) {
        super(services, "mylibrary");
    }

    @Override
    public boolean write(ContentManager contentManager, String type, String content) {
        // Check to see if we can handle request
        if (!canWrite(type)) {
            return false;
        }

        // Stored unparsed under "list", so each write replaces the whole library data.
        contentManager.writeFile(String.format("%s/%s", getFolder(), "list"), content);

        return true;
    }
}
