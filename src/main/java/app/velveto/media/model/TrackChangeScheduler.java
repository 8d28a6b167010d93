/*
 * Matches reported track changes against events queued earlier through addEvent, so their
 * callbacks run in the order the events were queued. handleEvent takes the newest waiting event by
 * timestamp. If it matches the report, the finished events no newer than it run their callbacks
 * first, then its own callback runs. If it does not match, the matching older event is parked in
 * finishedEvents with its callback. suspend empties both lists; until resume, addEvent is ignored
 * and handleEvent throws.
 */
package app.velveto.media.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class TrackChangeScheduler {

    private final Context context;
    private final ArrayList<PendingTrackChangeEvent> finishedEvents = new ArrayList<>();
    private boolean isSuspended = false;
    private final ArrayList<PendingTrackChangeEvent> waitingEvents = new ArrayList<>();

    public TrackChangeScheduler(Context context) {
        this.context = context;
    }

    /**
     * Given to each pending event as a Function, hence the Void result. It removes only from
     * waitingEvents.
     */
    private Void removeEvent(PendingTrackChangeEvent event) {
        waitingEvents.remove(event);
        return null;
    }

    /**
     * Reduces to the newest event by timestamp. On a tie the later entry wins, because the
     * candidate is kept unless the current result is strictly newer: for timestamps 5, 9, 9 the
     * third is returned. trackId and index are used only in the exception message for an empty
     * list.
     */
    private PendingTrackChangeEvent unwrapEvent(ArrayList<PendingTrackChangeEvent> worklist, String trackId, int index) throws TrackChangeEventException {
        Optional<PendingTrackChangeEvent> event = worklist
                .stream()
                .reduce((result, candidate) -> {
                    if (result.getTimeStamp() > candidate.getTimeStamp()) {
                        return result;
                    }

                    return candidate;
                });

        if (!event.isPresent()) {
            throw new TrackChangeEventException(
                    String.format("Unexpected event for track with id: %s at index: %s", trackId, index)
            );
        }

        return event.get();
    }

    public void addEvent(final String trackId, final int index, boolean isSilent) {
        if (isSuspended) return;
        waitingEvents.add(new PendingTrackChangeEvent(this.context, trackId, index, isSilent, this::removeEvent));
    }

    /**
     * Throws when suspended, when nothing is waiting, or when the newest event does not match and
     * no waiting event matches. Example: A then B are queued, and the report for A arrives first.
     * A is parked with its callback; the report for B then runs A's callback and afterwards B's.
     */
    public synchronized void handleEvent(final String trackId, final int index, final Runnable onSuccess) throws TrackChangeEventException {
        if (isSuspended) {
            throw new TrackChangeEventException("Scheduler is suspended.");
        }

        final PendingTrackChangeEvent mainEvent = unwrapEvent(waitingEvents, trackId, index);

        // When the newest waiting event does not match this report, the newest waiting event that
        // does match moves to finishedEvents carrying this callback and nothing runs yet.
        if (!Objects.equals(mainEvent.getTrackId(), trackId) || mainEvent.getIndex() != index) {
            final PendingTrackChangeEvent matchingEvent = unwrapEvent(waitingEvents.stream()
                    .filter(event -> Objects.equals(event.getTrackId(), trackId) && event.getIndex() == index)
                    .collect(Collectors.toCollection(ArrayList::new)), trackId, index);
            waitingEvents.remove(matchingEvent);
            matchingEvent.setOnSuccessCallback(onSuccess);
            finishedEvents.add(matchingEvent);
            return;
        }

        if (!finishedEvents.isEmpty()) {
            // Finished events no newer than mainEvent run their callbacks oldest first and are then
            // dropped. Silent events are skipped.
            finishedEvents.stream()
                    .filter(event -> event.getTimeStamp() <= mainEvent.getTimeStamp())
                    .sorted(Comparator.comparing(PendingTrackChangeEvent::getTimeStamp))
                    .forEach(event -> {
                        removeEvent(event);
                        if (event.getOnSuccessCallback() != null && !event.isSilent()) {
                            event.getOnSuccessCallback().run();
                        }
                    });
            // Removal happens after the stream has finished, since removing from finishedEvents
            // inside forEach would change the list while it is being iterated.
            finishedEvents.removeIf(event -> event.getTimeStamp() <= mainEvent.getTimeStamp());
        }

        removeEvent(mainEvent);

        // A silent event is still removed, but its callback is not run.
        if (!mainEvent.isSilent()) {
            onSuccess.run();
        }
    }

    public boolean isSuspended() {
        return isSuspended;
    }

    public void resume() {
        isSuspended = false;
    }

    public void suspend() {
        isSuspended = true;
        waitingEvents.clear();
        finishedEvents.clear();
    }
}
