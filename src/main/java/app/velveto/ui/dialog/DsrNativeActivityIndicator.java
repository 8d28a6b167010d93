package app.velveto.ui.dialog;

import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;

/**
 * A service which provides a programmatic way to show and hide an activity indicator in the
 * native application.
 */
public class DsrNativeActivityIndicator extends DsrServiceBase {

    private final DsrNativeDialogManager nativeDialogManager;
    private boolean isIndicatorActive = false;
    private DsrNativeActivityDialog dialog;
    private int taskCount = 0;

    /**
     * Constructor for the {@link DsrNativeActivityIndicator} class.
     */
    public DsrNativeActivityIndicator(ServiceContainer container) {
        super(container);

        nativeDialogManager = container.get(DsrNativeDialogManager.class);
    }

    /**
     * A method which increments the task count to indicate that a new task has been added.  This method will
     * automatically handle showing the activity indicator if not already shown.
     */
    public void addTask() {
        // Each addTask should be paired with one removeTask. The indicator is hidden only when the
        // count drops back to zero.
        taskCount++;

        if (dialog == null) {
            // One dialog instance is created lazily and reused for every later batch of tasks.
            dialog = new DsrNativeActivityDialog("Please wait...");
        }

        if (!dialog.getIsRunning()) {
            nativeDialogManager.show(dialog);
            isIndicatorActive = true;
        }
    }

    /**
     * A method which will remove the task from the counter and hide the activity indicator when no tasks remain.
     */
    public void removeTask() {
        // Extra removeTask calls with no outstanding tasks are ignored, so the count never goes
        // negative.
        if (taskCount == 0) {
            return;
        }

        if (isIndicatorActive) {
            taskCount--;

            if (taskCount <= 0) {
                taskCount = 0;
                nativeDialogManager.hide(dialog);
                isIndicatorActive = false;
            }
        }
    }
}
