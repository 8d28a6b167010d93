package app.velveto.framework.security;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Streaming AES decryption.
 * <p>
 * This class extends {@link FilterInputStream} to decrypt data using
 * AES in GCM mode, block by block.
 *
 * @see FilterInputStream
 */
public class BlockCipherInputStream extends FilterInputStream {
    /**
     * Signals that the length is not known in advance.
     */
    public static long UNKNOWN_EXPECTED_LENGTH = -1;
    /**
     * Input buffer size.
     */
    private final int IN_BUFFER_LEN = 131072;
    private final DataInputStream reader;
    private final SecretKey key;
    private Cipher cipher;
    /**
     * Expected length of the decrypted stream.
     */
    private long expectedLength;
    /**
     * A flag indicating that the stream is at the end.
     */
    private boolean atInputEnd = false;
    /**
     * Holds a temporary storage for the current decrypted block.
     */
    private byte[] blockBuffer = new byte[IN_BUFFER_LEN];
    /**
     * The length of the current temporary block read from the stream.
     */
    private int len = 0;
    /**
     * Current position of the temporary block.
     */
    private int pos = 0;

    protected BlockCipherInputStream(InputStream inputStream, SecretKey key) {
        super(inputStream);
        reader = new DataInputStream(inputStream);
        this.key = key;
    }

    private void checkIsBegan() throws IOException {
        if (cipher == null) throw new IOException("Cipher stream not started yet.");
    }

    private boolean decryptBlock() throws IOException {
        checkIsBegan();
        pos = 0;
        len = 0;
        if (atInputEnd) return false;
        byte[] nextBlock = readBlock();
        int blockLength = nextBlock != null ? nextBlock.length : IN_BUFFER_LEN;
        int encryptedBlockSize = cipher.getOutputSize(blockLength);
        if (encryptedBlockSize > blockBuffer.length) {
            blockBuffer = new byte[encryptedBlockSize];
        }
        len = nextBlock != null
                ? decryptNext(nextBlock, nextBlock.length, blockBuffer)
                : decryptFinal(blockBuffer);
        return true;
    }

    private int decryptFinal(byte[] buffer) throws IOException {
        try {
            return cipher.doFinal(buffer, 0);
        } catch (ShortBufferException | BadPaddingException | IllegalBlockSizeException e) {
            throw new IOException("Unable to decrypt final block.", e);
        }
    }

    private int decryptNext(byte[] source, int sourceLength, byte[] destination) throws IOException {
        try {
            return cipher.update(source, 0, sourceLength, destination, 0);
        } catch (ShortBufferException e) {
            throw new IOException("Unable to decrypt final block.", e);
        }
    }

    private int fetchInto(byte[] destination, int offset, int length) throws IOException {
        int destinationPos = offset;
        while (pos != len || decryptBlock()) {
            int bytesRead = len - pos;
            if (bytesRead >= length) bytesRead = length;
            System.arraycopy(blockBuffer, pos, destination, destinationPos, bytesRead);
            pos += bytesRead;
            destinationPos += bytesRead;
            length -= bytesRead;
            if (length <= 0) break;
        }
        return (destinationPos == offset && atInputEnd && pos == len) ? -1 : destinationPos - offset;
    }

    private byte[] readBlock() throws IOException {
        if (atInputEnd) return null;
        byte[] buffer;
        int blockLength;
        try {
            blockLength = reader.readInt();

            if (blockLength == -1) {
                atInputEnd = true;
                return null;
            }

            if (blockLength < 0)
                throw new IOException(String.format("Invalid block length %s.", blockLength));

            buffer = readUpTo(blockLength);
        } catch (EOFException e) {
            atInputEnd = true;
            return null;
        }
        return buffer;
    }

    private byte[] readUpTo(int length) throws IOException {
        int chunkLength = Math.min(length, IN_BUFFER_LEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkLength);
        byte[] chunk = new byte[chunkLength];
        int remaining = length;
        while (remaining > 0) {
            int read = reader.read(chunk, 0, Math.min(remaining, chunk.length));
            if (read == -1) break;
            out.write(chunk, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    public int available() throws IOException {
        return len - pos;
    }

    /**
     * Begins reading the data stream by reading its header.
     *
     * @throws IOException - throws if the initialization vector is not available
     *                     or the decipher is initialized before this call.
     */
    public void beginRead() throws IOException {
        if (this.cipher != null) throw new IOException("Cipher stream already started.");

        try {
            // Read the initialization vector.
            int ivSize = reader.readInt();
            if (ivSize < 0)
                throw new IOException(String.format("Invalid IV length %s.", ivSize));
            byte[] initializationVector = readUpTo(ivSize);
            int loadedSize = initializationVector.length;
            if (ivSize != loadedSize)
                throw new IOException(String.format("Length of IV is %s, but %s byte(s) was loaded.", ivSize, loadedSize));
            // Authentication tag length in bits.
            final int TAG_LENGTH = 128;
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(TAG_LENGTH, initializationVector);
            cipher.init(Cipher.DECRYPT_MODE, this.key, gcmParameterSpec);
            this.cipher = cipher;
            expectedLength = reader.readLong();
        } catch (EOFException ex) {
            throw new IOException("End of stream reached. Source may be corrupted.", ex);
        } catch (NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | NoSuchAlgorithmException e) {
            throw new IOException("Unable to initialize the cipher.", e);
        }
    }

    /**
     * Returns the length of the stream as read from its header.
     *
     * @return Actual length or {@link BlockCipherInputStream#UNKNOWN_EXPECTED_LENGTH}
     */
    public long getExpectedLength() {
        return expectedLength;
    }

    public int read(byte[] destination, int offset, int length) throws IOException {
        return fetchInto(destination, offset, length);
    }

    public int read() throws IOException {
        byte[] b = new byte[1];
        int result = fetchInto(b, 0, 1);
        return result <= 0 ? -1 : b[0] & 0xFF;
    }

    public int read(byte[] b) throws IOException {
        return fetchInto(b, 0, b.length);
    }

    public long skip(long n) throws IOException {
        // At most one input buffer is skipped per call; none at the end of the stream.
        byte[] b = new byte[(int) Math.min(n, IN_BUFFER_LEN)];
        return Math.max(fetchInto(b, 0, b.length), 0);
    }

    public boolean markSupported() {
        return false;
    }

    /**
     * Opens a stream and begins reading.
     * @param inputStream Stream to read.
     * @param key Encryption key.
     * @return Opened decrypted stream.
     * @throws IOException If performing any of the operation fails.
     */
    public static BlockCipherInputStream open(InputStream inputStream, SecretKey key) throws IOException {
        BlockCipherInputStream blockCipherInputStream = new BlockCipherInputStream(inputStream, key);
        blockCipherInputStream.beginRead();
        return blockCipherInputStream;
    }
}
