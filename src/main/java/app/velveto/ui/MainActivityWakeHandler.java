package app.velveto.ui;

import android.content.Intent;
import android.os.Bundle;

import app.velveto.ui.dialog.DsrNativeDialog;
import app.velveto.ui.dialog.DsrNativeDismissibleInfoDialog;

/**
 * Handles instructions received via Intent.
 */
public class MainActivityWakeHandler {
    private final MainActivity owner;
    private DsrNativeDialog currentDialog = null;

    public MainActivityWakeHandler(MainActivity owner) {
        this.owner = owner;
    }

    /**
     * Clearing the current dialog on dismiss lets the same title and message be shown again.
     */
    private void onDismissDialog() {
        this.currentDialog = null;
    }

    /**
     * Called when the activity gets notified via Intent
     * to check if it has some instruction to display.
     *
     * @param intent The intent received.
     * @return Whether the Intent could be processed or not.
     */
    public boolean onWake(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return false;

        // Only dialogs which have a simple "Dismiss" button are handled.
        String showType = extras.getString("dlg.show");
        if (!"dlg.info".equals(showType))
            return false;

        // Title and message may be null when the extras lack them; they are passed on as is.
        String message = extras.getString("dlg.message");
        String title = extras.getString("dlg.title");

        // The dialog is built only once services are ready. true is returned before it is shown.
        this.owner.submitTaskWhenServicesReady(() -> {
            DsrNativeDismissibleInfoDialog newDialog = new DsrNativeDismissibleInfoDialog(title, message,
                this::onDismissDialog);

            // to deduplicate dialogs with the same headers and content (if it is already displayed)
            if (newDialog.equals(this.currentDialog))
                return;

            this.currentDialog = newDialog;
            this.owner.showNativeDialog(newDialog);
        });
        return true;
    }
}
