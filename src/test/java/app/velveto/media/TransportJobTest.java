/*
 * Runs transport through the app. An unpaid user's play is refused with a no-subscription event,
 * while a paid user's tracks play, move, stop and seek. On the way it checks that the cache index
 * lists no span without a file after a user switch, and that the span files on disk don't hold a
 * plain WAV header.
 */
package app.velveto.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.Player;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheSpan;

import app.velveto.media.services.MediaCacheProvider;
import app.velveto.media.services.PlayerProxyAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 6: transport is behind the subscription gate; a paid user's track streams and moves.
 */
public class TransportJobTest extends PlayerJobBase {
    @Test
    public void transportIsGatedAndStreamsForAPaidUser() throws Exception {
        login("alice");
        player("addRange", tracks("t1", "t2", "t3"), false, 0);
        player("play");
        assertNotNull(host.awaitScript("\"EventType\":\"no-subscription\"", 5000));
        // The refused play leaves the session player not playing.
        assertFalse(sessionPlayer().isPlaying());

        paid = true;
        // With paid set, bob's login switches the user, and the server now reports a subscription.
        login("bob");
        // The next user's login empties the open cache through its index: no entry outlives its file.
        Cache mediaCache = service(MediaCacheProvider.class).getMediaCache();
        // Every span still listed in the cache index must have its file on disk.
        for (String key : mediaCache.getKeys()) {
            for (CacheSpan span : mediaCache.getCachedSpans(key)) {
                assertTrue(span.file.exists());
            }
        }
        player("addRange", tracks("t1", "t2", "t3"), false, 0);
        player("preloadAsync", 0);
        player("play");
        await("playing", () -> sessionPlayer().isPlaying());
        // A position past 300 ms shows playback is really advancing.
        await("position moves", () -> sessionPlayer().getCurrentPosition() > 300);
        // Streamed with the token (the server refuses the track without it) into the encrypted cache.
        List<Path> spans;
        // Collects the files ending in .exo under the dsr_exo folder of the external cache
        // directory, and at least one must exist.
        try (Stream<Path> files = Files.walk(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "dsr_exo").toPath())) {
            spans = files.filter(file -> file.toString().endsWith(".exo")).collect(Collectors.toList());
        }
        assertFalse(spans.isEmpty());
        for (Path span : spans) {
            // ISO-8859-1 turns each byte into one char, so a plain WAV header's text would show up
            // in the string.
            assertFalse(new String(Files.readAllBytes(span), StandardCharsets.ISO_8859_1).contains("WAVEfmt"));
        }

        player("next", "next", System.currentTimeMillis());
        // next, prev and jump move the current index from 0 to 1, back to 0, and then to 2.
        await("next", () -> sessionPlayer().getCurrentMediaItemIndex() == 1);
        player("prev", "prev", System.currentTimeMillis());
        await("prev", () -> sessionPlayer().getCurrentMediaItemIndex() == 0);
        player("jump", 2, true, "jump", System.currentTimeMillis());
        await("jump", () -> sessionPlayer().getCurrentMediaItemIndex() == 2);
        // A stop leaves the player idle; the page's play starts it again.
        service(PlayerProxyAdapter.class).stopAsync();
        await("stopped", () -> sessionPlayer().getPlaybackState() == Player.STATE_IDLE);
        player("play");
        await("playing again", () -> sessionPlayer().isPlaying());
        player("pause");
        await("paused", () -> !sessionPlayer().isPlaying());
        player("seekAsync", 0.5f);
        // The seek value is a fraction of the duration, so 0.5 must land within 100 ms of the
        // midpoint.
        await("seeked", () -> Math.abs(sessionPlayer().getCurrentPosition() - sessionPlayer().getDuration() / 2) < 100);
    }
}
