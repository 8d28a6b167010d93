/*
 * Tests PlaybackLog against a real database taken from an enabled service container, with a
 * passport provider that always answers the same user u1. Events are written straight into the
 * database with a counter for timestamps, so each event comes one second after the last. Then
 * createEntriesFromEvents or process turns them into entries. The tests check how start and stop
 * events pair up, how a later run extends an open entry, and which open entries of another user
 * get closed.
 */
package app.velveto.modules.core.services.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.velveto.framework.build.DsrApplicationBase;
import app.velveto.framework.entities.PlaybackLogEntry;
import app.velveto.framework.security.Passport;
import app.velveto.framework.security.PassportProvider;
import app.velveto.framework.security.PassportProviderEventListener;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.services.implementations.ContextAccessorImpl;
import app.velveto.modules.orm.DsrDbHelper;
import app.velveto.modules.orm.DsrDbProvider;
import app.velveto.modules.orm.entities.PlaybackLogEvent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppServer;

/**
 * The rules the playback log (job 21) rests on: START/STOP pairing into entries, and which
 * entries a run records, keeps open or closes. Nothing is pushed here (no proxy).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackLogRulesTest {
    private DsrDbHelper db;
    private PlaybackLog log;
    private Passport passport;
    /**
     * Seconds since the epoch. event uses it for both the event id and the time, then steps it by
     * one, so ids stay distinct and times rise.
     */
    private int clock = (int) (System.currentTimeMillis() / 1000);

    @Before
    public void setUp() {
        AppServer server = new AppServer();
        // The passport carries the server's login result for ann and the user id u1, the same user
        // id every event is written with.
        passport = new Passport(server.login("ann"), "u1");
        ServiceContainer container = new ServiceContainer((DsrApplicationBase) RuntimeEnvironment.getApplication());
        container.enable();
        DsrDbProvider provider = container.get(DsrDbProvider.class);
        db = provider.getDb();
        PassportProvider passports = new PassportProvider() {
            @Override public Passport getPassport() { return passport; }
            @Override public boolean isAuthenticated() { return true; }
            @Override public void addEventListener(PassportProviderEventListener listener) { }
            @Override public void removeEventListener(PassportProviderEventListener listener) { }
        };
        log = new PlaybackLog(passports, null, null, provider, new ContextAccessorImpl(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void startAndStopOfATrackPairIntoOneEntryAndATrailingStartWaits() {
        event("start", "t1", 30);
        event("stop", "t1", 90);
        event("start", "t2", 0);

        PlaybackLogEntry[] entries = log.createEntriesFromEvents(db.getEventsArray(), null, "u1");

        assertEquals(1, entries.length);
        assertEquals("t1", entries[0].getTrackId());
        // Both positions come straight from the start and stop events.
        assertEquals(30, entries[0].getStartPosition());
        assertEquals(90, entries[0].getEndPosition());
        // The start percentage is the start position over the track length: 30 / 120 = 0.25.
        assertEquals(0.25, entries[0].getStartPercentage(), 1e-9);
        // A new entry stays open, which lets a later run extend it.
        assertFalse(entries[0].isClosed());
        // The paired events are gone; the trailing start stays for the next run.
        assertEquals(1, db.getEventsArray().length);
        assertEquals("t2", db.getEventsArray()[0].getTrackId());
    }

    @Test
    public void aRunExtendsTheOpenEntryAndStoresNewOnes() {
        event("start", "t1", 0);
        event("stop", "t1", 60);
        event("sign-in", null, 0);
        log.process(passport);
        // The entry from the first run is kept so its id can be compared after the second run.
        PlaybackLogEntry first = db.getEntriesArray()[0];

        // Playback went on where the entry ended, then another track played.
        event("start", "t1", 60);
        event("stop", "t1", 100);
        event("start", "t2", 0);
        event("stop", "t2", 50);
        event("sign-in", null, 0);
        log.process(passport);

        PlaybackLogEntry[] entries = db.getEntriesArray();
        assertEquals(2, entries.length);
        // Playback of t1 from 60 to 100 continues the first entry: the id stays the same and the
        // end moves from 60 to 100, instead of a new entry being made.
        assertEquals(first.getEntryId(), entries[0].getEntryId());
        assertEquals(100, entries[0].getEndPosition());
        // The t2 start and stop pair becomes a second entry.
        assertEquals("t2", entries[1].getTrackId());
    }

    @Test
    public void anotherUsersOpenEntryNeitherHidesNewEntriesNorIsClosedEarly() {
        // Two open u2 entries, timed 60 and 30 seconds before the first event.
        db.recordEntry(new PlaybackLogEntry("older", null, "u2", "t9", clock - 60, 0, 10, 120, false));
        db.recordEntry(new PlaybackLogEntry("newer", null, "u2", "t9", clock - 30, 10, 20, 120, false));
        event("start", "t1", 0);
        event("stop", "t1", 60);
        event("sign-in", null, 0);

        log.process(passport);

        PlaybackLogEntry[] entries = db.getEntriesArray();
        // The u1 entry is still added beside the open u2 entries.
        assertEquals(3, entries.length);
        assertEquals("t1", entries[2].getTrackId());
        // Only the newest open entry stays open.
        assertEquals(Arrays.asList(true, false, false),
            Arrays.asList(entries[0].isClosed(), entries[1].isClosed(), entries[2].isClosed()));
    }

    private void event(String type, String trackId, int position) {
        // Each event gets the id e followed by the current clock, the length 120 and the user u1,
        // and then the clock steps on one second.
        db.recordEvent(new PlaybackLogEvent("e" + clock, position, type, clock++, trackId, 120, "u1"));
    }
}
