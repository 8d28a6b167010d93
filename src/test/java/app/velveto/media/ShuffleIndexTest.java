/*
 * Checks NowPlayingControlImpl's two orders directly, with no app running. A proxy library reports
 * no download states, and a random source always returns its lower bound, so every shuffle comes
 * out the same way. Each test builds t1 to t4 in normal order and shuffles with a playing index.
 * It then reads an order back, or turns shuffle off and checks the index that the onShuffleChanged
 * listener stored in shuffleIndex.
 */
package app.velveto.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.velveto.framework.model.OfflineTrackState;
import app.velveto.framework.services.OfflineLibrary;
import app.velveto.media.DsrMediaException;
import app.velveto.media.model.ContributorInfo;
import app.velveto.media.services.NowPlayingControlEventListener;
import app.velveto.media.services.PlaylistChange;
import app.velveto.media.services.ShuffleArgs;
import app.velveto.media.services.implementations.NowPlayingControlImpl;
import app.velveto.media.storage.SerializablePlaylist;
import app.velveto.media.storage.SerializableTrack;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;

/**
 * The rule jobs 5, 7 and 10 rest on: shuffling keeps the playing track, and turning shuffle off
 * maps the playing position back to its place in the normal order, also for a track added while
 * shuffled and for a list restored from the now-playing file.
 */
public class ShuffleIndexTest {
    /**
     * Every method of the proxy returns null, except getDownloadStates, which returns an empty
     * array.
     */
    private static final OfflineLibrary NO_OFFLINE_TRACKS = (OfflineLibrary) Proxy.newProxyInstance(
        OfflineLibrary.class.getClassLoader(), new Class<?>[] { OfflineLibrary.class },
        (proxy, method, args) -> method.getName().equals("getDownloadStates") ? new OfflineTrackState[0] : null);

    /**
     * Starts at -2, a value no assertion here expects, so a missing shuffle event cannot pass by
     * chance.
     */
    private int shuffleIndex = -2;

    private static SerializableTrack track(String id) {
        // Only the id differs between tracks; every other argument is the same for each one.
        return new SerializableTrack(id, id, 180, 100.0, 0, new String[0], new ContributorInfo[0], "a1");
    }

    private NowPlayingControlImpl listened(NowPlayingControlImpl control) {
        control.addEventListener(new NowPlayingControlEventListener() {
            @Override public void onPlaylistChanged(PlaylistChange type, int index, SerializableTrack[] tracks, boolean batch, boolean preserve) { }
            @Override public void onPlaylistUpdated(SerializablePlaylist playlist) { }
            @Override public void onShuffleChanged(ShuffleArgs args) { shuffleIndex = args.getIndex(); }
        });
        return control;
    }

    private static String[] ids(SerializableTrack[] tracks) {
        return Arrays.stream(tracks).map(SerializableTrack::getId).toArray(String[]::new);
    }

    // Always the lower bound: a fixed, known shuffle.
    private NowPlayingControlImpl control() throws Exception {
        // Here the library comes first and the random source second, the reverse of the restoring
        // constructor below.
        NowPlayingControlImpl control = listened(new NowPlayingControlImpl(NO_OFFLINE_TRACKS, (low, high) -> low));
        // The four tracks form the normal order t1, t2, t3, t4.
        control.addRange(new SerializableTrack[] { track("t1"), track("t2"), track("t3"), track("t4") }, 0, false);
        return control;
    }

    @Test
    public void shuffleKeepsThePlayingTrackFirstAndOffMapsItBack() throws Exception {
        NowPlayingControlImpl control = control();
        control.shuffle(true, 2);
        // With playing index 2, t3 moves to the front of the shuffled order.
        assertEquals("t3", control.getNowPlaying()[0].getId());
        // The event reports the playing track's new shuffled index, 0.
        assertEquals(0, shuffleIndex);

        control.shuffle(false, 0);
        // Turning shuffle off maps shuffled index 0 back to t3's normal index, 2.
        assertEquals(2, shuffleIndex);
        assertEquals(Arrays.asList("t1", "t2", "t3", "t4"), Arrays.asList(ids(control.getNowPlaying())));
    }

    @Test
    public void aTrackAddedWhileShuffledMapsBackToItsNormalPlace() throws Exception {
        NowPlayingControlImpl control = control();
        control.shuffle(true, 0);
        // t5 goes in after shuffled position 0 and records normal index 1, right after t1 in the
        // normal order.
        control.addAfter(track("t5"), 0);
        SerializableTrack added = control.getNowPlaying()[1];
        assertEquals("t5", added.getId());
        assertEquals(1, added.getNormalIndex());

        // Playing shuffled index 1, which is t5, maps back to its normal index 1.
        control.shuffle(false, 1);
        assertEquals(1, shuffleIndex);
    }

    @Test
    public void aRefusedAddAndARemovedCopyKeepBothOrdersAlike() throws Exception {
        NowPlayingControlImpl control = control();
        control.shuffle(true, 0);
        // A playback index past the list is refused before either order changes.
        assertThrows(DsrMediaException.class, () -> control.addLast(track("t5"), 9));
        // The order read with true still holds four tracks after the refusal.
        assertEquals(4, control.getNowPlaying(true).length);

        // A second copy of t1 lands at shuffled place 1; removing it removes one copy from each order.
        control.addLast(track("t1"), 0);
        control.removeAt(1);
        assertEquals(4, control.getNowPlaying().length);
        assertEquals(4, control.getNowPlaying(true).length);
    }

    @Test
    public void aRestoredShuffledListMapsBack() throws Exception {
        NowPlayingControlImpl shuffled = control();
        shuffled.shuffle(true, 2);
        // Round-trips the list through its JSON form before restoring it.
        SerializablePlaylist saved = SerializablePlaylist.fromJSONObject(shuffled.asSerializable().toJSONObject());

        NowPlayingControlImpl restored = listened(new NowPlayingControlImpl((low, high) -> low, NO_OFFLINE_TRACKS, saved));
        // The restored control has to give the same shuffled order as the saved one.
        assertEquals(Arrays.asList(ids(shuffled.getNowPlaying())), Arrays.asList(ids(restored.getNowPlaying())));
        restored.shuffle(false, 0);
        // Off still maps t3 back to normal index 2, which shows the normal order came through the
        // round trip.
        assertEquals(2, shuffleIndex);
    }
}
