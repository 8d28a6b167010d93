/*
 * Measures elapsed time of day between a start and an optional stop. duration() counts to the stop
 * time if stopped, otherwise to now, and gives zero if never started. getDurationString renders
 * that duration as seconds and milliseconds.
 */
package app.velveto.framework.diagnostics;

import java.time.Duration;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * This class helps when capturing method invocation time.
 */
public class Stopwatch {

    public static Stopwatch startNew() {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        return stopwatch;
    }

    private LocalTime startDate = null;
    private LocalTime stopDate = null;

    public Duration duration() {
        if (this.startDate == null) {

            // never started.
            return Duration.ZERO;
        }

        if (this.stopDate == null) {
            return Duration.between(this.startDate, LocalTime.now());
        }

        return Duration.between(this.startDate, this.stopDate);
    }

    public String getDurationString() {
        Duration duration = this.duration();

        // Whole seconds, then the sub-second part in milliseconds; for example, 2.5 seconds prints
        // 2.500.
        return String.format(
                Locale.getDefault(),
                "%s.%03d",
                duration.getSeconds(),
                Duration.of(duration.getNano(), ChronoUnit.NANOS).toMillis()
        );
    }

    /**
     * If not stopped, including never started, timing restarts from now; if stopped, the watch
     * returns to the never-started state, so duration() gives zero.
     */
    public void reset() {
        this.startDate = this.stopDate == null
                ? LocalTime.now() // already started, so overwrite start.
                : null;           // just stopped, so clear for a fresh start.
        this.stopDate = null;
    }

    public void start() {
        this.startDate = LocalTime.now();
        this.stopDate = null;
    }

    public void stop() {
        this.stopDate = LocalTime.now();
    }
}
