package app.velveto.framework.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link InputStream} implementation that can cache and mark/reset content stored on cache.
 */
public class CachedInputStream extends FilterInputStream {

    /**
     * Buffer increase step used when filling cache.
     */
    private static final int BUFFER_INCREASE_STEP = 16384;

    /**
     * Source {@link InputStream} instance backing up cached operations.
     */
    private final InputStream source;

    /**
     * Cache bytes.
     */
    private byte[] cache = new byte[0];

    /**
     * Cache bytes size.
     */
    private int cacheCapacity = 0;

    /**
     * Current read position in cache.
     */
    private long cachePosition = 0;

    /**
     * Mark position used to be able to reset to.
     * -1 value means this input stream is not marked.
     */
    private long markPosition = -1;

    /**
     * The maximum number of bytes that can be read before the mark position becomes invalid.
     */
    private long readLimit = 0;

    /**
     * @param source Source {@link InputStream} instance backing up cached operations.
     */
    public CachedInputStream(InputStream source) {
        // Keeps a direct reference to the source. fetch() pulls from it to grow the cache, while
        // reads are served only from the cache.
        super(source);
        this.source = source;
    }

    /**
     * Close source stream, and reset all internal state (cache, cache capacity and cache position).
     *
     * @see FilterInputStream#close()
     */
    @Override
    public void close() throws IOException {
        // The cached bytes are released after the source is closed. A read after this fetches from
        // the closed source.
        super.close();
        cache = new byte[0];
        cacheCapacity = 0;
        cachePosition = 0;
    }

    /**
     * Marks the current position in this input stream.
     * A subsequent call to the reset method repositions this stream at the last marked position
     * so that subsequent reads re-read the same bytes.
     * <p>
     * The readLimit arguments tells this input stream to allow that many bytes to be read before
     * the mark position gets invalidated.
     *
     * @param readLimit the maximum limit of bytes that can be read before the mark position
     * becomes invalid.
     */
    @Override
    public synchronized void mark(int readLimit) {
        // The mark is an index into the cache, not the source. reset() can return to it only
        // because the cache keeps every byte fetched since the start.
        this.readLimit = readLimit;
        markPosition = cachePosition;
    }

    /**
     * Fetch up to {@link #BUFFER_INCREASE_STEP} bytes from the source into cache.
     *
     * @return Fetched bytes count in cache, or -1 if nothing could be fetched.
     */
    private synchronized int fetch() throws IOException {
        // Reads at most 16384 bytes per call. The cache grows by exactly the bytes returned and is
        // never trimmed, so the whole stream read so far stays in memory.
        final byte[] fetched = new byte[BUFFER_INCREASE_STEP];
        final int length = source.read(fetched, 0, fetched.length);
        // A zero-length read from the source is treated like end of stream, so callers stop
        // fetching.
        if (length > 0) {
            // Each fetch copies the whole cache into a new array. For example, after two full
            // fetches the cache holds 32768 bytes.
            byte[] newCache = new byte[cacheCapacity += length];
            System.arraycopy(cache, 0, newCache, 0, cache.length);
            System.arraycopy(fetched, 0, newCache, cache.length, length);
            cache = newCache;
            return length;
        }
        return -1;
    }

    /**
     * Reads at most max bytes from this stream and stores them in byte buffer starting at index offset.
     *
     * @return the number of bytes read or -1 if the end of the stream has been reached.
     * @throws java.io.IOException if the stream is closed or another IOException occurs.
     */
    @Override
    public int read(byte[] b, int off, int max) throws IOException {
        long available = 0;
        // Keeps fetching until max bytes are cached past the current position, or the source runs
        // out.
        while ((available = (cacheCapacity - cachePosition)) < max) {
            if (fetch() == -1) {
                break;
            }
        }
        available = (cacheCapacity - cachePosition);
        if (available == 0) {
            return -1;
        }
        // Near the end, only the bytes left are returned, so the result can be shorter than max.
        if (available < max) {
            max = (int)available;
        }
        System.arraycopy(cache, (int)cachePosition, b, off, max);
        // The mark is dropped once the position passes markPosition + readLimit. For example, a
        // mark at 100 with readLimit 50 is dropped once the position passes 150.
        if ((cachePosition += max) > markPosition + readLimit) {
            markPosition = -1;
        }
        return max;
    }

    /**
     * Reads at most b.length bytes from this stream and stores them in byte buffer starting at index 0.
     *
     * @return the number of bytes read or -1 if the end of the stream has been reached.
     * @throws java.io.IOException if the stream is closed or another IOException occurs.
     */
    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * Reads a single byte from this stream and returns it as an integer in the range from 0 to 255.
     * Returns -1 if the end of the stream has been reached.
     *
     * @return the byte read or -1 if the end of the stream has been reached.
     * @throws java.io.IOException if the stream is closed or another IOException occurs.
     */
    @Override
    public int read() throws IOException {
        final byte[] singleByteBuffer = new byte[1];
        if (read(singleByteBuffer, 0, 1) == 1) {
            // Masking turns a byte of 0xFF into 255 instead of -1, which would read as end of
            // stream.
            return singleByteBuffer[0] & 0xFF;
        }
        return -1;
    }

    /**
     * Repositions this stream to the position at the time the mark method was last called on this input stream.
     * If this stream has not been marked or the mark has been invalidated, the position is left unchanged.
     */
    @Override
    public synchronized void reset() throws IOException {
        // With no mark, or a dropped mark, reset leaves the position as it is and does not throw.
        if (markPosition != -1) {
            cachePosition = markPosition;
        }
    }

    /**
     * Moves to an absolute index in the cache, fetching first if needed. A position equal to the
     * cached size is allowed. If the stream ends first, the call returns false and the position
     * does not change.
     */
    public boolean seek(int position) throws IOException {
        while (position > cacheCapacity) {
            if (fetch() == -1) {
                return false;
            }
        }
        cachePosition = position;
        return true;
    }

    /**
     * @return {@code true} because this input stream supports the mark and reset method.
     */
    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public long skip(long n) throws IOException {
        // Returns how far the position actually moved, so this is 0 when seek fails.
        final int start = (int)cachePosition;
        seek((int)(cachePosition + n));
        // Applies the same mark limit as read.
        if (cachePosition > markPosition + readLimit) {
            markPosition = -1;
        }
        return cachePosition - start;
    }
}
