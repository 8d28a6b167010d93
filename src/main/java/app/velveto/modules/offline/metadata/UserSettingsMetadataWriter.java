package app.velveto.modules.offline.metadata;

import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.ServiceContainer;

/**
 * Implementation of the MetadataWriter of writing VelveTo usersettings metadata.
 */
public class UserSettingsMetadataWriter extends MetadataWriter {

    /**
     * Constructor of the UserSettingsMetadataWriter class.
     * @param services Reference to a service container.
     */
    public UserSettingsMetadataWriter(ServiceContainer services) {
        // The base class lowercases this type, so the folder is "usersettings" and any casing of
        // the type is accepted.
        super(services, "userSettings");
    }

    @Override
    public boolean write(ContentManager contentManager, String type, String content) {
        // Check to see if we can handle request
        if (!canWrite(type)) {
            return false;
        }

        // Stored unparsed under "info", so each write replaces the previous settings.
        contentManager.writeFile(String.format("%s/%s", getFolder(), "info"), content);

        return true;
    }
}
