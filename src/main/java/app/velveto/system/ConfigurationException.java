package app.velveto.system;

/**
 * Thrown when a decoded configuration cannot be used, e.g. because it has expired.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String s) {
        super(s);
    }
}
