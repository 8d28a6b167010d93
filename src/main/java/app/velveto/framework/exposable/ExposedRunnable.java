package app.velveto.framework.exposable;

/**
 * Lambda for AsyncExposedObjectBase.execute(), allowing states as params and expecting
 * a return value which will be used to resolve the JS promise environment!
 *
 */
@Deprecated
public interface ExposedRunnable {

    /**
     * Run Method for task execution. Arguments will be passed as ExposedArgs.
     * @param result An ExposedArgs object for giving results back to the promise, and transporting
     *               additional details to the JS-context.
     * @return bool, which indicates that a promise should be resolved or not.
     * @throws Exception if there is a critical error on the native-side.
     */
    boolean run(ExposedArgs result) throws Exception;
}
