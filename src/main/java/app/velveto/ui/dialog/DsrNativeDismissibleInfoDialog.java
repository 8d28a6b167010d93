package app.velveto.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;

import java.util.Objects;

/**
 * An info alert which stays on screen until the user dismisses it.
 */
public class DsrNativeDismissibleInfoDialog extends DsrNativeDialog {

    private final String title;
    private final String message;
    private final Runnable onClose;
    private Handler handler;

    /**
     * Constructor for the {@link DsrNativeDismissibleInfoDialog} class.
     */
    public DsrNativeDismissibleInfoDialog(String title, String message, Runnable onClose) {
        this.title = title;
        this.message = message;
        this.onClose = onClose;
    }

    /**
     * Determines if two instances of {@link DsrNativeDismissibleInfoDialog} class are equal.
     */
    @Override
    public boolean equals(Object o) {
        // Equality and hash use only title and message. Two dialogs with the same text but
        // different onClose callbacks compare equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DsrNativeDismissibleInfoDialog that = (DsrNativeDismissibleInfoDialog) o;
        return Objects.equals(message, that.message) &&
                Objects.equals(title, that.title);
    }

    /**
     * Represents an actual integer used to represent this instance of the {@link DsrNativeDismissibleInfoDialog}
     * class uniquely.
     */
    @Override
    public int hashCode() {
        return Objects.hash(message, title);
    }

    /**
     * Shows the dismissible info message on the screen.
     */
    @Override
    public void show(Activity activity) {
        if (builder == null || activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            builder.setTitle(title);
            builder.setMessage(message);
            // Pressing OK runs onClose. Because the dialog is not cancelable, back and outside
            // touches cannot close it, so OK is the only way out.
            builder.setPositiveButton("OK", (dialog, id) -> this.onClose.run());
            builder.setCancelable(false);

            AlertDialog alert = builder.create();
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();

            Runnable removeAlertRunnable = () -> {
                this.onClose.run();

                if (alert.isShowing()) {
                    alert.dismiss();
                }
            };

            // The listener reads the handler field only when the alert is dismissed, and by then
            // the assignment below has run.
            alert.setOnDismissListener((DialogInterface dialog) -> handler.removeCallbacks(removeAlertRunnable));

            handler = new Handler(activity.getMainLooper());
        });
    }
}
