/*
 * Pairs the Base64-decoded config bytes with their signature bytes from
 * ConfigurationDecoder.extractConfigData; both arrays are kept as passed, not copied.
 */
package app.velveto.system;

public class ConfigDataPairHolder {
    private final byte[] config;
    private final byte[] signature;

    public ConfigDataPairHolder(byte[] configData, byte[] signature) {
        this.config = configData;
        this.signature = signature;
    }

    public byte[] getConfig() {
        return config;
    }

    public byte[] getSignature() {
        return signature;
    }
}
