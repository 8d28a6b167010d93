package app.velveto.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import app.velveto.R;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;

/**
 * A service which is responsible for showing and managing dialog's in the native application.
 */
public class DsrNativeDialogManager extends DsrServiceBase {

    private final Logger logger = LogUtil.forTag("dsr-native-dialog-manager");
    private Activity activity;

    /**
     * Constructor for the {@link DsrNativeDialogManager} class.
     */
    public DsrNativeDialogManager(ServiceContainer container) {
        super(container);

        // Every dialog is shown on the main activity captured here at construction.
        Activity mainActivity = container.getMainActivity();
        initialize(mainActivity);
    }

    /**
     * Initializes the native dialog manager to allow it to perform its operations.
     */
    private void initialize(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hides the given dialog.
     */
    public void hide(DsrHidableNativeDialog dialog) {
        // Failures while hiding are logged and swallowed, so callers such as the activity
        // indicator keep running.
        try {
            dialog.hide(this.activity);
        } catch (Exception ex) {
            this.logger.exception(ex);
        }
    }

    /**
     * Shows the given dialog.
     */
    public void show(DsrNativeDialog dialog) {
        // A new styled builder is handed to the dialog on each show, replacing any earlier one.
        dialog.setBuilder(new AlertDialog.Builder(activity, R.style.AlertDialogCustom));

        dialog.show(activity);
    }
}
