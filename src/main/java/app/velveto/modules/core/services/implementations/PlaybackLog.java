/*
 * Records playback start, stop and sign-in events into a local database on a single background
 * thread, then turns the signed-in user's events into playback entries and pushes those entries to
 * a server. Processing runs on each five-minute timer tick while authenticated, once on logout,
 * and whenever process() is called. Each run first prunes events and entries older than thirty
 * days, then pairs events into entries, saves them, and pushes the user's entries, deleting
 * locally each ID the server returns. The current passport is shared state set by the login and
 * passport-change callbacks and read by the timer tick and logout. release() unregisters the
 * listener, stops the timer and shuts down the executor.
 */
package app.velveto.modules.core.services.implementations;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.entities.PlaybackLogEntry;
import app.velveto.framework.security.Passport;
import app.velveto.framework.security.PassportProvider;
import app.velveto.framework.security.PassportProviderEventListener;
import app.velveto.framework.services.implementations.ContextAccessorImpl;
import app.velveto.framework.threading.Timer;
import app.velveto.framework.util.TimeUtil;
import app.velveto.media.services.PlaybackLogEventInfo;
import app.velveto.media.services.PlaybackLogEventListener;
import app.velveto.modules.core.services.SubscriptionManagerImpl;
import app.velveto.modules.orm.DsrDbHelper;
import app.velveto.modules.orm.DsrDbProvider;
import app.velveto.modules.orm.entities.PlaybackLogEvent;
import app.velveto.proxy.DsrProxy;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlaybackLog extends OrmLiteBaseActivity<DsrDbHelper> implements
        PassportProviderEventListener, PlaybackLogEventListener {

    /**
     * The cutoff is in seconds to match the Unix timestamps: 60 * 60 * 24 * 30 = 2,592,000
     * seconds.
     */
    private final int MONTH_INTERVAL = 60 * 60 * 24 * 30; // 30 days

    private final PassportProvider passportManager;
    private final SubscriptionManagerImpl subscriptionManager;
    /**
     * One worker thread writes events in the order they were posted, off the caller's thread.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    private final DsrProxy proxy;
    private final Logger log = LogUtil.forTag("dsr-playback-log");
    private final DsrDbHelper dsrDbHelper;

    /**
     * Null until the first onLogin or non-null onPassportChanged; it is not cleared on logout.
     */
    private Passport passport = null;
    private final Timer processTimer;

    public PlaybackLog(
            PassportProvider passportManager,
            SubscriptionManagerImpl subscriptionManager,
            DsrProxy proxy,
            DsrDbProvider dsrDbProvider,
            ContextAccessorImpl contextAccessor) {
        this.passportManager = passportManager;
        this.subscriptionManager = subscriptionManager;
        this.proxy = proxy;
        this.dsrDbHelper = dsrDbProvider.getDb();
        this.passportManager.addEventListener(this);

        // onLogin resumes the timer and onLogout and release() suspend it; the interval is 5 * 60
        // * 1000 = 300,000 ms.
        this.processTimer = new Timer(contextAccessor.getContext(), this.log, this::onProcessTimerTick);
        this.processTimer.setInterval(5 * 60 * 1000L);
    }

    private void cleanOldEntries() {
        // Example: now = 1,700,000,000 gives a cutoff of 1,700,000,000 - 2,592,000 =
        // 1,697,408,000.
        int minimumTimestamp = TimeUtil.getCurrentUnixTimestamp() - MONTH_INTERVAL;
        dsrDbHelper.cleanOldEntries(minimumTimestamp);
    }

    private void cleanUp() {
        cleanUpDb();
    }

    /**
     * Events are pruned before entries; both use the same thirty-day cutoff.
     */
    private void cleanUpDb() {
        cleanUpEvents();
        cleanUpEntries();
    }

    private void cleanUpEvents() {
        int olderThanTimestamp = TimeUtil.getCurrentUnixTimestamp() - MONTH_INTERVAL;
        dsrDbHelper.cleanUpEvents(olderThanTimestamp);
    }

    private void innerProcess(Passport passport) {
        innerProcess(passport, null);
    }

    /**
     * Runs the database work on the calling thread, and only the push completes asynchronously.
     * onComplete is not called when the helper is null or when an exception is thrown before the
     * push starts.
     */
    private void innerProcess(Passport passport, Runnable onComplete) {
        if (dsrDbHelper == null) {
            log.warning("Inner process failed because dsrDbHelper is null.");
            return;
        }

        // Pruning runs before events are read, so expired events are never turned into entries.
        cleanUp();

        PlaybackLogEvent[] events = dsrDbHelper.getEventsArray();
        PlaybackLogEntry openEntry = null;

        // The open entry is passed on so that new stop events can extend it instead of starting a
        // new entry.
        if (dsrDbHelper.getLastOpenEntry().isPresent())
            openEntry = dsrDbHelper.getLastOpenEntry().get();

        try {
            String userId = passport.getUserId();

            // Record entries
            PlaybackLogEntry[] newEntries =
                    createEntriesFromEvents(events, openEntry, passport.getUserId());

            // createEntriesFromEvents returns the very openEntry object when it includes it, so
            // the reference check picks an update for that entry and an insert for every new one.
            for (var newEntry : newEntries) {
                if (newEntry == openEntry)
                    dsrDbHelper.updateEntry(newEntry);
                else
                    dsrDbHelper.recordEntry(newEntry);
            }

            // Get user specific entries ready to push
            PlaybackLogEntry[] entriesArray = dsrDbHelper.getUserSpecificEntriesArray(userId,
                    userId == null);

            // With nothing to push, onComplete runs at once; otherwise it runs only after the push
            // stage finishes.
            if (entriesArray.length != 0) {
                // Push the entries and delete the ones the server accepted
                var future = proxy.pushPlaybackLogAsync(entriesArray, passport);
                // The future yields the IDs the server accepted, and only those are deleted
                // locally. exceptionally logs a failure and returns null, so the last stage runs
                // onComplete whether the push succeeded or failed.
                future.thenAccept((removeIds) -> {
                    for (var removeId : removeIds) {
                        dsrDbHelper.deleteEntry(removeId);
                    }
                }).exceptionally((ex) -> {
                    log.exception(ex);
                    return null;
                }).thenAccept((ignored) -> {
                    if (onComplete != null) {
                        onComplete.run();
                    }
                });
            } else {
                if (onComplete != null) {
                    onComplete.run();
                    return;
                }
            }
        } catch (Exception ex) {
            // A null passport also ends up here through getUserId(), and is only logged.
            log.exception(ex);
        }
    }

    private void onProcessTimerTick(Timer t) {
        // Both the subscription tick and processing are skipped while not authenticated.
        if (!passportManager.isAuthenticated())
            return;

        subscriptionManager.updateTick();
        process(passport);
    }

    /**
     * Only START and STOP are recorded; any other event type is dropped inside the task.
     */
    private void postEvent(PlaybackLogEventInfo info) {
        backgroundExecutor.execute(() -> {
            switch (info.getEventType()) {
                case START: {
                    recordBegin(info);
                    break;
                }

                case STOP: {
                    recordEnd(info);
                    break;
                }
            }
        });
    }

    /**
     * Each raw event gets a fresh random UUID and the current timestamp, and these become the keys
     * that deleteEvent later removes.
     */
    private void record(int eventPosition, String eventType,
                        String trackId, int trackLength, String userId) {
        log.warning(String.format("PlaybackLog event: %s", eventType));

        int timestamp = TimeUtil.getCurrentUnixTimestamp();
        String eventId = UUID.randomUUID().toString();
        dsrDbHelper.recordEvent(new PlaybackLogEvent(
                eventId,
                eventPosition,
                eventType,
                timestamp,
                trackId,
                trackLength,
                userId));
    }

    private void recordBegin(PlaybackLogEventInfo eventInfo) {
        this.record(eventInfo.getEventPosition(), "start",
                eventInfo.getTrackId(), eventInfo.getTrackLength(), eventInfo.getUserId());
    }

    private void recordEnd(PlaybackLogEventInfo eventInfo) {
        this.record(eventInfo.getEventPosition(), "stop",
                eventInfo.getTrackId(), eventInfo.getTrackLength(), eventInfo.getUserId());
    }

    /**
     * Sign-in events carry no track ID, so createEntriesFromEvents skips them and never deletes
     * them.
     */
    private void recordSignin(String userId) {
        this.record(0, "sign-in", null, 0, userId);
    }

    /**
     * Passes the ID of the last open entry to closeEntryById with the flag set to true.
     */
    private void removeDuplicatedEntries() {
        dsrDbHelper.closeEntryById(dsrDbHelper.getIdOfLastOpenEntry(), true);
    }

    ///////////////////
    // Public Methods
    ///////////////////

    public void cleanUpEntries() {
        // Old entries are pruned first, and then the last open entry is handled.
        cleanOldEntries();
        removeDuplicatedEntries();
    }

    public void closeAllEntries() {
        dsrDbHelper.closeAllEntries();
    }

    /**
     * Walks the events in array order and uses only those of the given user that have a track ID.
     * It pairs each start with the next stop of the same track to make an entry from the start
     * position to the stop position, extending the last open entry when playback continued from
     * where it ended. Consumed and invalid events are deleted from the database during the walk,
     * so this method changes stored state and is not a pure conversion.
     */
    public PlaybackLogEntry[] createEntriesFromEvents(
            PlaybackLogEvent[] events, PlaybackLogEntry openEntry, String userId) {
        String currentTrackId;
        PlaybackLogEvent previousEvent = null;

        List<PlaybackLogEntry> entries = new ArrayList<>();
        // With no events, the open entry is not returned either, so nothing is updated.
        if (events.length == 0)
            return entries.toArray(new PlaybackLogEntry[0]);

        // Add openEntry if it belongs to the user
        if (openEntry != null && openEntry.getUserId() != null &&
                openEntry.getUserId().equals(userId))
            entries.add(openEntry);

        for (var playbackLogEvent : events) {
            // A null userId matches no event, because equals(null) is false.
            if (playbackLogEvent.getUserId() == null ||
                    !playbackLogEvent.getUserId().equals(userId))
                continue;

            // Do not process trailing start events.
            if (playbackLogEvent.getTrackId() != null) {
                // Only the array's final event is checked. A trailing start means that playback is
                // still running, so it stays in the database to pair with a later stop.
                if (Objects.equals(events[events.length - 1].getEventId(), playbackLogEvent.getEventId()) &&
                        Objects.equals(playbackLogEvent.getEventType(), "start")) {
                    continue;
                }
            } else {
                // Sign-in events, recorded with a null track ID, leave the loop here.
                continue;
            }

            switch (playbackLogEvent.getEventType()) {
                case "start": {
                    // Delete any unpaired "start" event,
                    // thus we only keep the most recent.
                    if (previousEvent != null)
                        dsrDbHelper.deleteEvent(previousEvent);
                    // An earlier start without a stop is deleted, so only the most recent start
                    // waits for a stop.
                    previousEvent = playbackLogEvent;
                    break;
                }

                case "stop": {
                    currentTrackId = playbackLogEvent.getTrackId();

                    // Example: a start at 30 and a stop at 95 on the same track produce an entry
                    // from 30 to 95. No entry is made when both positions are equal or when the
                    // stop is at position 0, but both events are still deleted below.
                    if (previousEvent != null &&
                            previousEvent.getTrackId().equals(currentTrackId)) {

                        // Only add entry if the position changed
                        if (previousEvent.getEventPosition() !=
                                playbackLogEvent.getEventPosition() &&
                                playbackLogEvent.getEventPosition() != 0) {
                            // Add entry
                            if (entries.isEmpty()) {
                                // The entry timestamp is the processing time, not the event time;
                                // the track length comes from the start event, and the entry
                                // begins open (false).
                                entries.add(new PlaybackLogEntry(
                                        UUID.randomUUID().toString(),
                                        null,
                                        userId != null ? userId : passport.getUserId(),
                                        previousEvent.getTrackId(),
                                        TimeUtil.getCurrentUnixTimestamp(),
                                        previousEvent.getEventPosition(),
                                        playbackLogEvent.getEventPosition(),
                                        previousEvent.getTrackLength(),
                                        false));
                            } else {
                                var lastEntry =
                                        entries.get(entries.size() - 1);

                                // A closed last entry cannot be extended, so a new entry follows
                                // it.
                                if (lastEntry.isClosed()) {
                                    entries.add(new PlaybackLogEntry(
                                            UUID.randomUUID().toString(),
                                            null,
                                            userId != null ? userId : passport.getUserId(),
                                            previousEvent.getTrackId(),
                                            TimeUtil.getCurrentUnixTimestamp(),
                                            previousEvent.getEventPosition(),
                                            playbackLogEvent.getEventPosition(),
                                            previousEvent.getTrackLength(),
                                            false));
                                } else {
                                    // The last entry is still open:
                                    // extend it or replace it.

                                    if (lastEntry.getEndPosition() ==
                                            previousEvent.getEventPosition()) {
                                        // Playback continued where the entry ended.
                                        entries.get(entries.size() - 1)
                                                .setEndPosition(playbackLogEvent.getEventPosition());
                                    } else {
                                        // Otherwise close the entry and
                                        // create a new entry.

                                        entries.get(entries.size() - 1)
                                                .isClosed(true);
                                        // Example: if the open last entry ended at 20 and this
                                        // pair runs from 30 to 95, the old entry is closed and a
                                        // new one from 30 to 95 is added.
                                        entries.add(new PlaybackLogEntry(
                                                UUID.randomUUID().toString(),
                                                null,
                                                userId != null ? userId : passport.getUserId(),
                                                previousEvent.getTrackId(),
                                                TimeUtil.getCurrentUnixTimestamp(),
                                                previousEvent.getEventPosition(),
                                                playbackLogEvent.getEventPosition(),
                                                previousEvent.getTrackLength(),
                                                false));
                                    }
                                }
                            }
                        }

                        // This entry is finished so delete both playback log events
                        dsrDbHelper.deleteEvent(previousEvent);
                        // Both events are removed even when no entry was made, so they are never
                        // paired again.
                        dsrDbHelper.deleteEvent(playbackLogEvent);

                        // Clearing the start means that the next stop needs its own start.
                        previousEvent = null;
                    } else {
                        // The previous start event did not match...
                        // therefore the previous event must be invalid and we
                        // remove it if it is not null so that true comparison
                        // pairs will occur further in the loop.

                        if (previousEvent != null &&
                                !previousEvent.getTrackId().equals(currentTrackId)) {
                            // Delete previous and current events
                            dsrDbHelper.deleteEvent(previousEvent);
                            // Example: a start on track A followed by a stop on track B discards
                            // both events.
                            dsrDbHelper.deleteEvent(playbackLogEvent);
                            previousEvent = null;
                        } else if (previousEvent == null) {
                            // Delete the unpaired stop event
                            dsrDbHelper.deleteEvent(playbackLogEvent);
                        }
                    }
                    break;
                }

                case "sign-in": {
                    // Nothing to do.
                    break;
                }

                default: {
                    // An unknown event type ends the walk early; it and every later event stay in
                    // the database for the next run.
                    return entries.toArray(new PlaybackLogEntry[0]);
                }
            }
        }
        return entries.toArray(new PlaybackLogEntry[0]);
    }

    /////////////////////////////////
    // PassportProviderEventListener
    /////////////////////////////////

    @Override
    public void onLogin(Passport passport) {
        // The sign-in event is written through the background executor, like playback events.
        this.passport = passport;
        this.recordSignin(passport.getUserId());
        this.processTimer.resume();
    }

    @Override
    public void onLogout() {
        // The timer is stopped first, and then one final run pushes pending entries with the
        // passport that was last stored.
        this.processTimer.suspend();
        this.process(this.passport);
    }

    @Override
    public void onPassportChanged(Passport passport) {
        // A null passport is ignored, so the previous one stays in use.
        if (passport == null)
            return;
        this.passport = passport;
    }

    ////////////////
    // PlaybackLog
    ////////////////

    @Override
    public void onPlaybackLogEvent(PlaybackLogEventInfo message) {
        // Recording is asynchronous: the event is queued on the background executor and this call
        // returns at once.
        this.record(message);
    }

    public void process(Passport passport) {
        this.innerProcess(passport);
    }

    public void process(Passport passport, Runnable onComplete) {
        this.innerProcess(passport, onComplete);
    }

    public void record(PlaybackLogEventInfo message) {
        this.postEvent(message);
    }

    /**
     * After shutdown, any further record() call would be rejected by the executor.
     */
    public void release() {
        this.passportManager.removeEventListener(this);
        this.processTimer.suspend();
        this.backgroundExecutor.shutdown();
    }
}
