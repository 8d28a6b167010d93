package app.velveto.framework.exposable;

import java.util.Map;

/**
 * Interface which specifies the ability to be exported to the webview by map
 * rather than necessarily as a json-object.
 *
 */
@Deprecated
public interface Exposable {

    /**
     * Specify a hashMap for exporting to the webview.
     * @return the hashmap.
     */
    Map<String, Object> getHashMap();
}
