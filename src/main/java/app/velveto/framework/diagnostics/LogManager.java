/*
 * Keeps a per-day text log in the app's data directory and feeds it from the process-wide LogUtil.
 * After init registers this object as a listener, each log event gets a severity prefix and is
 * queued on a single background thread. That thread creates the day's file, first deleting earlier
 * day files, or appends to it, with each line led by a timestamp. getLog reads back the current
 * day's file. release unregisters the listener and then shuts the executor down.
 */
package app.velveto.framework.diagnostics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogManager extends DsrServiceBase implements LogEventListener {

    /**
     * Date part of the daily file name; together with the htmlui prefix and the log suffix, it
     * must match FILE_NAME_REGEX for cleanLog to find old files.
     */
    private final static String DATE_FORMAT = "yyyy.MM.dd";
    /**
     * Matched with find against each full path, ignoring case, so any data-directory file whose
     * path contains htmlui, a four-two-two digit date and .log counts as a log file.
     */
    private final static String FILE_NAME_REGEX = "htmlui\\.\\d{4}\\.\\d{2}\\.\\d{2}\\.log";
    public final static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private final Context context;
    private final Logger logger = LogUtil.forTag("dsr-diag-log");
    private final Pattern pattern = Pattern.compile(FILE_NAME_REGEX, Pattern.CASE_INSENSITIVE);
    /**
     * One worker thread, so queued appends run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public LogManager(ServiceContainer serviceContainer) {
        super(serviceContainer);
        this.context = serviceContainer.getApp();
    }

    /**
     * Deletes all log files in the application data directory.
     */
    private synchronized void cleanLog() {
        // Deletes every matching file, today's included, but append calls this only while today's
        // file does not exist yet.
        File[] files = getFilesInDirectory();

        for (File file : files) {
            Matcher matcher = this.pattern.matcher(file.toString());

            if (matcher.find()) {
                deleteLog(file);
            }
        }
    }

    /**
     * Deletes the log file.
     */
    private synchronized void deleteLog(File file) {
        // A failed delete is logged and the loop goes on to the next file.
        try {
            Files.delete(file.toPath());

        } catch (Exception e) {
            logger.exception(e);
        }
    }

    /**
     * Formats a log event.
     *
     * @param severity Log severity.
     * @param tag      Log tag.
     * @param message  Log message.
     */
    private String formatEvent(
            LogEventSeverity severity,
            String tag,
            String message
    ) {
        // Each severity gets its own prefix so lines of different levels stand apart in the file.
        // For example, WARNING with tag net and message slow gives !! NATIVE.WARN --> [net] slow.
        switch (severity) {

            case DEBUG: {
                return String.format("-- NATIVE.DBG --> [%s] %s", tag, message);
            }

            case INFO: {
                return String.format(">> NATIVE.MSG --> [%s] %s", tag, message);
            }

            case WARNING: {
                return String.format("!! NATIVE.WARN --> [%s] %s", tag, message);
            }

            case ERROR: {
                return String.format("** NATIVE.ERR --> [%s] %s", tag, message);
            }

            default: {
                return String.format(
                        "!! WARNING --> Unknown event severity: %s. Log event was:\n%s -> %s",
                        severity,
                        tag,
                        message
                );
            }
        }
    }

    /**
     * Gets the log file name.
     * Format: <code>htmlui.yyyy.MM.dd.log</code>
     */
    private String getFileName() {
        // The name changes when the local date changes, which is what starts a new file each day.
        String date = new SimpleDateFormat(
                DATE_FORMAT,
                Locale.getDefault()).format(new Date(System.currentTimeMillis())
        );

        return String.format("htmlui.%s.log", date);
    }

    /**
     * Gets the log file path in the application data directory.
     */
    private Path getFilePath() {
        ApplicationInfo appInfo = context.getApplicationInfo();

        return Paths.get(appInfo.dataDir, getFileName());
    }

    /**
     * Gets the files in the application data directory.
     */
    private File[] getFilesInDirectory() {
        ApplicationInfo appInfo = context.getApplicationInfo();
        File directory = new File(appInfo.dataDir);

        return directory.listFiles();
    }

    /**
     * Appends a log entry.
     *
     * @param message Actual message content.
     */
    public void append(String message) {
        // The file work runs on the executor, so the caller, often inside a LogUtil event, returns
        // without waiting for the disk.
        this.executor.execute(() -> {
            try {
                File file = new File(getFilePath().toString());

                // The first entry of a day finds no file, which triggers removal of earlier days'
                // files before writing.
                if (!file.exists()) {
                    // New day, new log.
                    this.cleanLog();
                }

                String currentTime = new SimpleDateFormat(
                        TIME_FORMAT,
                        Locale.getDefault()
                ).format(new Date());

                String log = String.format("%s %s%n", currentTime, message);
                // CREATE_NEW for the first entry of the day and APPEND after that; each entry is
                // one line made of the timestamp, a space and the message.
                Files.write(
                        getFilePath(),
                        log.getBytes(),
                        file.exists()
                                ? StandardOpenOption.APPEND
                                : StandardOpenOption.CREATE_NEW
                );
            } catch (Exception e) {
                // Failures go straight to the Android log rather than through a Logger, so an
                // append failure is not fed back into this listener as another append.
                Log.e(getClass().getSimpleName(), "Failed to append log.", e);
            }
        });
    }

    /**
     * Gets the log.
     *
     * @return Log content in string format.
     */
    public synchronized String getLog() {
        try {
            Path filePath = getFilePath();
            // Null both when today's file does not exist yet and, below, when reading fails.
            if (!filePath.toFile().exists()) {
                return null;
            }
            List<String> logLines = Files.readAllLines(filePath);
            StringBuilder outputLog = new StringBuilder();

            for (String line : logLines) {
                outputLog.append(line);

                outputLog.append(System.lineSeparator());
            }

            return outputLog.toString();
        } catch (Exception e) {
            logger.exception(e);
        }

        return null;
    }

    @Override
    public void init() {
        super.init();

        // From here on, every LogUtil event from any Logger reaches onLogEvent and is written to
        // the file.
        LogUtil.current().addLogEventListener(this);

        // This message is itself the first entry written through the newly added listener.
        LogUtil.forDefault().message("Application logger initialized.");
    }

    /**
     * Stops writing LogUtil events once the container is released; entries already queued are
     * still written.
     */
    @Override
    public void release() {
        LogUtil.current().removeLogEventListener(this);
        // shutdown lets already queued tasks finish but rejects new ones, which is why the
        // listener is removed first.
        this.executor.shutdown();
        super.release();
    }

    @Override
    public void onLogEvent(LogEventSeverity severity, String tag, String message) {
        // Called by LogUtil for each event; formatting happens on the calling thread, and only the
        // write is queued.
        this.append(formatEvent(severity, tag, message));
    }
}
