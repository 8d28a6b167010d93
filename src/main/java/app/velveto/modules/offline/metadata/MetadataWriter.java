package app.velveto.modules.offline.metadata;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.security.PassportManager;

import java.util.Objects;

/**
 * Base-class for writing VelveTo metadata to a (temporarily) persistent storage device.
 * One class instance is intended to handle all incoming metadata assigned typed.
 * Implementation of this class should do a raw transformation of incoming JSON and then use
 * the raw JSON formats to persistently store all metadata.
 */
public abstract class MetadataWriter {
    private final Logger log = LogUtil.forClass(MetadataWriter.class);
    private final PassportManager passportManager;
    protected final String type;

    /**
     * Constructor of the MetadataWriter class.
     * @param services Reference to the service container.
     * @param type Metadata type that should be handled.
     */
    public MetadataWriter(ServiceContainer services, String type) {
        this.passportManager = services.get(PassportManager.class);
        // Lowercased once, so canWrite matches type case-insensitively and folder names are
        // lowercase, e.g. "userSettings" becomes "usersettings".
        this.type = type.toLowerCase();
    }

    /**
     * Get the folder path to store the metadata temporarily. Path is relative for the file-system
     * in the content manager.
     * @return User specific relative folder path for storing the metadata.
     */
    protected String getFolder() {
        // Null when no user is signed in; callers then get null and write nothing.
        String userId = passportManager.getUserId();

        if (userId == null) {
            log.debug("Get folder failed: user id not available");
            return null;
        }

        // For user "AB12" and type "playlist" this gives "ab12/metadata/playlist".
        return String.format("%s/%s/%s", userId.toLowerCase(), "metadata", type);
    }

    /**
     * Check to see if the MetadataWriter can write this type
     * @param type Type of data that should be stored.
     * @return True if this instance can handle writing this data, otherwise false.
     */
    public boolean canWrite(String type) {
        // Requires a non-null type. False also when no user is signed in, so subclasses that check
        // this first never build a path from a null folder.
        return Objects.equals(this.type, type.toLowerCase()) && getFolder() != null;
    }

    /**
     * Write the provided metadata to a persistent storage device.
     * @param contentManager Content manager is able to persistently store metadata.
     * @param type Metadata type that should be handled.
     * @param content Metadata content in JSON format to be stored.
     * @return True when the metadata was written successfully, otherwise false.
     */
    public abstract boolean write(ContentManager contentManager, String type, String content);
}
