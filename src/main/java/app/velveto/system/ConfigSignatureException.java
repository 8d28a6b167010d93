/*
 * Thrown by ConfigurationDecoder when the config bytes fail signature verification.
 */
package app.velveto.system;

public class ConfigSignatureException extends Exception {

    public ConfigSignatureException(String s) {
        super(s);
    }
}
