// Stand-in for the app's server, which can't be had here: makes the media it serves from the
// requested id, a short PCM WAV tone for a track and a small PNG for a cover, so each id gets
// its own sound and picture.
package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class MediaFiles {
    static final int SAMPLE_RATE = 22050;

    private MediaFiles() {
    }

    /** A stable, well spread number made from an id. */
    static int seed(String id) {
        int h = 0x811c9dc5;
        for (byte b : id.getBytes(StandardCharsets.UTF_8)) {
            h = (h ^ b) * 0x01000193;
        }
        return h & 0x7fffffff;
    }

    /** Pitch of the track's tone in Hz, 220 to 880. */
    static int pitch(String trackId) {
        return 220 + seed(trackId) % 661;
    }

    /** Length of the track in milliseconds, 2000 to 3000. */
    static int lengthMs(String trackId) {
        return 2000 + (seed(trackId) / 661) % 1001;
    }

    /**
     * A mono 16-bit PCM WAV: a sine tone at the id's pitch for the id's length, faded in and out
     * over 20 ms so it starts and ends without a click.
     */
    static byte[] trackWav(String trackId) {
        int frequency = pitch(trackId);
        int samples = (int) ((long) SAMPLE_RATE * lengthMs(trackId) / 1000);
        int fade = SAMPLE_RATE / 50;
        int dataSize = samples * 2;

        ByteBuffer buffer = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        for (int i = 0; i < samples; i++) {
            double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            double value = Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * envelope * 0.5;
            buffer.putShort((short) Math.round(value * Short.MAX_VALUE));
        }
        return buffer.array();
    }

    /**
     * A 64x64 PNG: a diagonal two-colour gradient whose hues come from the id, with a lighter
     * disc in the middle.
     */
    static byte[] coverPng(String id) {
        int seed = seed(id);
        Color from = Color.getHSBColor((seed % 360) / 360f, 0.6f, 0.8f);
        Color to = Color.getHSBColor(((seed / 360) % 360) / 360f, 0.7f, 0.4f);
        int size = 64;

        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float t = (x + y) / (2f * (size - 1));
                int r = Math.round(from.getRed() + (to.getRed() - from.getRed()) * t);
                int g = Math.round(from.getGreen() + (to.getGreen() - from.getGreen()) * t);
                int b = Math.round(from.getBlue() + (to.getBlue() - from.getBlue()) * t);
                image.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(from.brighter());
        graphics.fillOval(size / 4, size / 4, size / 2, size / 2);
        graphics.dispose();

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
