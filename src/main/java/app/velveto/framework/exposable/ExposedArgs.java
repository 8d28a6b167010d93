package app.velveto.framework.exposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for transporting arguments to functions.
 *
 */
public class ExposedArgs {
    /**
     * Kept apart from the input args; only the deprecated execute paths send it back.
     */
    private final Map<String, Object> result = new HashMap<>();
    private final Map<String, Object> args;

    /**
     * Get an empty ExposedArgs object.
     * @return EmptyExposedArgs.
     */
    public static ExposedArgs empty() {
        // A fresh mutable map each time, so callers never share state.
        return new ExposedArgs(new HashMap<>());
    }

    /**
     * Wrap a hashmap of arguments in an ExposedArgs object.
     * @param args Arguments to transport (hashmap).
     */
    public ExposedArgs(Map<String, Object> args) {
        // The map is kept, not copied, so later changes by the caller show through.
        this.args = args;
    }

    public Map<String, Object> getArgs() {
        return args;
    }

    @Deprecated
    public Map<String, Object> getResult() {
        return result;
    }

    @Deprecated
    public void put(String key, Object value) {
        this.result.put(key, value);
    }
}
