package app.velveto.framework.threading;

/**
 * Indicates that the task was cancelled.
 */
public class TaskCancelledException extends Exception {

    /**
     * Creates a task cancelled exception.
     */
    public TaskCancelledException() {
        // Checked exception, so callers of Token.check must handle or declare it.
        super("Task was cancelled.");
    }
}
