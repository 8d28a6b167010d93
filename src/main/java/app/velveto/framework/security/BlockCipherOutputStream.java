package app.velveto.framework.security;

import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

/**
 * Streaming AES encryption.
 * <p>
 * This class extends {@link FilterOutputStream} to encrypt data using
 * AES in GCM mode, block by block.
 *
 * @see FilterOutputStream
 */
public class BlockCipherOutputStream extends FilterOutputStream {
    /**
     * The algorithm used for authenticated encryption.
     */
    public static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Block buffer size.
     */
    private final int OUT_BUFFER_LEN = 131072;
    /**
     * Writes the framed data to the underlying stream.
     */
    private final DataOutputStream writer;
    /**
     * Holds plain bytes until they are encrypted as a block.
     */
    private final byte[] blockBuffer = new byte[OUT_BUFFER_LEN];
    /**
     * The cipher used for encryption.
     */
    private final Cipher cipher;
    /**
     * A flag indicating whether or not {@link BlockCipherOutputStream#beginWrite(long)}
     * has been called.
     */
    private boolean isBegan = false;
    /**
     * Holds the current position in {@link BlockCipherOutputStream#blockBuffer}.
     */
    private int pos = 0;

    public BlockCipherOutputStream(OutputStream outputStream, Cipher cipher) {
        super(outputStream);
        writer = new DataOutputStream(outputStream);
        this.cipher = cipher;
    }

    private void checkIsBegan() throws IOException {
        if (!isBegan) throw new IOException("Cipher stream not started yet.");
    }

    private void encryptBlock() throws IOException {
        // Skip empty blocks.
        if (pos != 0) {
            try {
                byte[] encryptionBuffer =
                        new byte[cipher.getOutputSize(pos)];
                int encryptedLength = cipher.update(blockBuffer, 0, pos, encryptionBuffer, 0);
                // The cipher may hold back a partial block (then nothing is written here); it
                // comes out with the final block.
                if (encryptedLength > 0) {
                    // A block is prefixed with its length.
                    writer.writeInt(encryptedLength);
                    // Write the encrypted data.
                    writer.write(encryptionBuffer, 0, encryptedLength);
                }
                pos = 0;
            } catch (ShortBufferException e) {
                throw new IOException("Unable to cipher block.", e);
            }
        }
    }

    private void finalBlock() throws IOException {
        try {
            byte[] lastBytesBuffer = cipher.doFinal();
            if (lastBytesBuffer.length > 0) {
                // A block is prefixed with its length.
                writer.writeInt(lastBytesBuffer.length);
                // Write last bytes.
                writer.write(lastBytesBuffer, 0, lastBytesBuffer.length);
            }
            // Write delimiter.
            writer.writeInt(-1);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            throw new IOException("Unable to cipher final block.", e);
        }
    }

    /**
     * Begins writing the data stream, which will encrypt
     * with the given metadata.
     *
     * @param expectedLength The length of the stream,
     *                       or {@link BlockCipherInputStream#UNKNOWN_EXPECTED_LENGTH}
     *                       if it is no known in advance.
     * @throws IOException Throws if the stream was already started
     *                     or writing the header fails.
     */
    public void beginWrite(long expectedLength) throws IOException {
        if (this.isBegan) throw new IOException("Cipher stream already started.");
        // Writes the IV to allow the reader to initialize
        // its cipher.
        byte[] iv = cipher.getIV();
        writer.writeInt(iv.length);
        writer.write(iv);
        // Writes the expected length for the reader.
        writer.writeLong(expectedLength);
        this.isBegan = true;
    }

    public void flush() throws IOException {
        // Make sure the pending data is written; the stream stays open for more.
        this.encryptBlock();
        super.flush();
    }

    /**
     * Writes the pending data and the final block, then closes the underlying stream.
     */
    public void close() throws IOException {
        this.encryptBlock();
        // Send the last block encrypted.
        this.finalBlock();
        super.close();
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        checkIsBegan();
        while (length > 0) {
            // Grab available information from encryption without exceeding the remaining length.
            int remaining = this.blockBuffer.length - this.pos;
            if (remaining > 0) {
                int copyLength = Math.min(remaining, length);
                System.arraycopy(buffer, offset, this.blockBuffer, pos, copyLength);
                offset += copyLength;
                length -= copyLength;
                pos += copyLength;
            }
            // If all data of the block is read, encrypt it.
            if (remaining == 0) this.encryptBlock();
        }
    }

    public void write(int oneByte) throws IOException {
        this.write(new byte[]{(byte) oneByte}, 0, 1);
    }

    public void write(byte[] buffer) throws IOException {
        super.write(buffer, 0, buffer.length);
    }

    /**
     * Opens the stream to desired encryption source.
     *
     * @param outputStream  Source to output to.
     * @param key           Secret key used for encryption.
     * @param expectedLength Length of the stream or {@link BlockCipherInputStream#UNKNOWN_EXPECTED_LENGTH}
     *                      if it is not known in advance.
     * @return A block cipher output stream.
     * @throws IOException Throws if opening the stream fails.
     */
    public static BlockCipherOutputStream open(OutputStream outputStream, SecretKey key, long expectedLength) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            BlockCipherOutputStream blockCipherOutputStream = new BlockCipherOutputStream(outputStream, cipher);
            blockCipherOutputStream.beginWrite(expectedLength);
            return blockCipherOutputStream;
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IOException("Unable to initialize the cipher.", e);
        }
    }
}
