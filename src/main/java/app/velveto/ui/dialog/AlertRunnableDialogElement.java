package app.velveto.ui.dialog;

/**
 * A class which contains text information related to some kind of alert, and a {@link Runnable} which is a function
 * that executes some code.  This class is used to provide options in alert dialogs and such.
 */
public class AlertRunnableDialogElement {
    /**
     * The option text is what a dialog displays; the runnable is run when the user picks that
     * option. Neither value is null-checked.
     */
    private final String option;
    private final Runnable method;

    /**
     * Creates a new instance of {@link AlertRunnableDialogElement}.
     */
    public AlertRunnableDialogElement(String option, Runnable method) {
        this.option = option;
        this.method = method;
    }

    public Runnable getMethod() {
        return method;
    }

    public String getOption() {
        return option;
    }
}
