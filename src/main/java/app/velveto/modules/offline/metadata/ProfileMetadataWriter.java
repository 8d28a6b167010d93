package app.velveto.modules.offline.metadata;

import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.ServiceContainer;

/**
 * Implementation of the MetadataWriter of writing VelveTo profile metadata.
 */
public class ProfileMetadataWriter extends MetadataWriter {

    /**
     * Constructor of the ProfileMetadataWriter class.
     * @param services Reference to a service container.
     */
    public ProfileMetadataWriter(ServiceContainer services) {
        super(services, "profile");
    }

    @Override
    public boolean write(ContentManager contentManager, String type, String content) {
        // Check to see if we can handle request
        if (!canWrite(type)) {
            return false;
        }

        // Stored unparsed under "info", so each write replaces the previous profile.
        contentManager.writeFile(String.format("%s/%s", getFolder(), "info"), content);

        return true;
    }
}
