/*
 * Encrypts and decrypts data with AES-GCM keys held in the Android keystore. The constructor
 * fetches or creates the key under a fixed alias and shares it between an Encryptor and a
 * Decryptor, which encrypt and decryptData use. The stream methods instead look up a key by the
 * caller's alias. EncryptedData carries ciphertext with its IV and serializes both as Base64
 * joined by a colon. Keystore and cipher failures surface as KeystoreException, except in the
 * constructor, which rethrows them unchecked.
 */
package app.velveto.security;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import app.velveto.framework.DsrRuntimeException;
import app.velveto.framework.security.BlockCipherInputStream;
import app.velveto.framework.security.BlockCipherOutputStream;
import app.velveto.framework.security.KeystoreException;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class KeystoreAdapter extends DsrServiceBase {
    /**
     * Provider name of the platform keystore, used both to open the store and to generate keys
     * inside it.
     */
    private final static String ANDROID_KEYSTORE = "AndroidKeyStore";
    private final static String KEYSTORE_ALIAS = "DsrKeyStore";
    /**
     * GCM with no padding; decryption needs the IV that encryption produced, which is why
     * EncryptedData carries it.
     */
    private final static String TRANSFORMATION = "AES/GCM/NoPadding";

    /**
     * Cached store for non-forced lookups, created lazily on first use.
     */
    private KeyStore keyStore = null;

    private final Encryptor encryptor;
    private final Decryptor decryptor;

    //region Construction
    public KeystoreAdapter(ServiceContainer container) {
        super(container);

        try {
            var key = getSecretKey(KEYSTORE_ALIAS, false);
            this.encryptor = new Encryptor(key);
            this.decryptor = new Decryptor(key);
        } catch (KeystoreException e) {
            throw new DsrRuntimeException("Unable to initialize keystore adapter. ", e);
        }
    }
    //endregion

    //region Internals
    private KeyStore createKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        var store = KeyStore.getInstance(ANDROID_KEYSTORE);

        // The keystore must be loaded before use.
        store.load(null);

        return store;
    }

    private KeyStore getKeyStore(boolean force) throws KeystoreException {
        try {
            if (force) {
                // A forced reload always opens a fresh store and returns it without replacing the
                // cached one.
                synchronized (this) {
                    return createKeyStore();
                }
            } else {
                if (keyStore == null) {
                    keyStore = createKeyStore();
                }

                return keyStore;
            }
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            throw new KeystoreException("Failed to obtain keystore.", e);
        }
    }

    private SecretKey getSecretKey(String alias, boolean forceReload) throws KeystoreException {
        try {
            var keyStore = getKeyStore(forceReload);
            // The null argument means no protection parameter is passed for the entry.
            var entry = keyStore.getEntry(alias, null);
            SecretKey secretKey = null;

            if (entry != null) {
                // An entry of another type makes this cast throw; the catch below turns that into
                // a KeystoreException.
                var secretKeyEntry = (KeyStore.SecretKeyEntry) entry;
                secretKey = secretKeyEntry.getSecretKey();
            }

            if (secretKey != null) {
                return secretKey;
            }

            // No key stored under this alias yet, so generate one.
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE);
            KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build();

            keyGenerator.init(keySpec);
            // The key is generated inside the Android keystore under the alias, so later lookups
            // with the same alias find it instead of generating again.
            secretKey = keyGenerator.generateKey();

            return secretKey;
        } catch (Exception e) {
            throw new KeystoreException("Failed to get secret key.", e);
        }
    }
    //endregion

    //region External
    public BlockCipherInputStream createDecryptedInputStream(InputStream in, String alias, boolean forceReload) throws KeystoreException, IOException {
        // Unlike decryptData, streams use the key for the given alias, creating it if absent.
        var key = getSecretKey(alias, forceReload);
        return BlockCipherInputStream.open(in, key);
    }

    public OutputStream createEncryptedOutputStream(OutputStream out, String alias, long paddingLen, boolean forceReload) throws KeystoreException, IOException {
        var key = getSecretKey(alias, forceReload);
        return BlockCipherOutputStream.open(out, key, paddingLen);
    }

    public String decryptData(EncryptedData data) throws KeystoreException {
        var bytes = decryptor.decryptData(data.getData(), data.getIv());
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Synchronized because the shared Encryptor stores the IV of its last call in a field; without
     * the lock another thread's call could replace it between encryptData and getIv.
     */
    public synchronized EncryptedData encrypt(String toEncrypt) throws KeystoreException {
        var bytes = toEncrypt.getBytes(StandardCharsets.UTF_8);
        bytes = encryptor.encryptData(bytes);

        return new EncryptedData(bytes, encryptor.getIv());
    }
    //endregion

    //region Subclass: EncryptedData
    public static class EncryptedData {
        private final byte[] data;
        private final byte[] iv;

        /**
         * Expects the toBase64 form data:iv; input without a colon makes split[1] throw
         * ArrayIndexOutOfBoundsException, and invalid Base64 throws IllegalArgumentException.
         */
        public EncryptedData(String serializedData) {
            var split = serializedData.split(":");
            var decoder = Base64.getDecoder();

            this.data = decoder.decode(split[0]);
            this.iv = decoder.decode(split[1]);
        }

        public EncryptedData(byte[] data, byte[] iv) {
            this.data = data;
            this.iv = iv;
        }

        public byte[] getData() {
            return data;
        }

        public byte[] getIv() {
            return iv;
        }

        /**
         * Base64 output never contains a colon, so the colon separates the two parts unambiguously
         * when read back.
         */
        public String toBase64() {
            var encoder = Base64.getEncoder();
            var data64 = encoder.encodeToString(data);
            var iv64 = encoder.encodeToString(iv);
            return String.format("%s:%s", data64, iv64);
        }
    }
    //endregion

    //region Subclass: Encryptor
    private static class Encryptor {
        private final SecretKey secretKey;
        /**
         * IV from the most recent encryptData call; null until the first call.
         */
        private byte[] iv;

        public Encryptor(SecretKey secretKey) {
            this.secretKey = secretKey;
        }

        public byte[] encryptData(byte[] data) throws KeystoreException {
            try {
                var cipher = Cipher.getInstance(TRANSFORMATION);
                // No IV is supplied, so the cipher provider chooses a fresh one, which is read
                // back right after init.
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);

                this.iv = cipher.getIV();

                return cipher.doFinal(data);
            } catch (Exception e) {
                throw new KeystoreException("Failed to encrypt data.", e);
            }
        }

        public byte[] getIv() {
            return iv;
        }
    }
    //endregion

    //region Subclass: Decryptor
    private static class Decryptor {
        private final SecretKey secretKey;

        public Decryptor(SecretKey secretKey) {
            this.secretKey = secretKey;
        }

        public byte[] decryptData(byte[] data, byte[] iv) throws KeystoreException {
            try {
                var cipher = Cipher.getInstance(TRANSFORMATION);
                // 128 is the authentication tag length in bits; if the IV, key or ciphertext does
                // not match, doFinal fails and is reported as a KeystoreException.
                var gcmParameterSpec = new GCMParameterSpec(128, iv);

                cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec);

                return cipher.doFinal(data);
            } catch (Exception e) {
                throw new KeystoreException("Failed to decrypt data.", e);
            }
        }
    }
    //endregion
}
