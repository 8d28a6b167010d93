/*
 * Thrown by ConfigurationDecoder when a config string is not two Base64 parts joined by a dot.
 */
package app.velveto.system;

public class ConfigFormatException extends Exception {

    public ConfigFormatException(String s) {
        super(s);
    }
}
