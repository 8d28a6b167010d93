package app.velveto.modules.offline.io;

import app.velveto.framework.model.TrackId;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.FileManager;
import app.velveto.framework.services.ServiceContainer;

/**
 * This writer warps the current default track writer implementation
 */
public class DefaultTrackWriterFactory extends DsrServiceBase implements TrackWriterFactory {
    private final FileManager fileManager;
    /**
     * Created on first use by getDefaultFactory, not in the constructor.
     */
    private TrackWriterFactory defaultFactory;

    /**
     * Constructor of the DefaultTrackWriterFactory class.
     * @param services Reference to the service container.
     */
    public DefaultTrackWriterFactory(ServiceContainer services) {
        super(services);

        // Store reference to relevant services
        fileManager = services.get(FileManager.class);
    }

    /**
     * Get the current default track writer factory (lazy-initialized).
     * @return TrackWriterFactory instance.
     */
    private TrackWriterFactory getDefaultFactory() {
        if (defaultFactory == null) {
            // The raw writer is the default. Both methods delegate to this one instance, so file
            // names always match the writer that produced them.
            defaultFactory = new RawTrackWriterFactory(fileManager);
        }
        return defaultFactory;
    }

    @Override
    public String getFileNameFor(TrackId trackId) {
        return getDefaultFactory().getFileNameFor(trackId);
    }

    @Override
    public TrackWriter createTrackWriter() {
        return getDefaultFactory().createTrackWriter();
    }
}
