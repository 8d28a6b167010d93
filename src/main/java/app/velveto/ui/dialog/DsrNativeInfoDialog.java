/*
 * Shows a titled message in an alert that closes itself after a fixed delay. The dialog manager
 * supplies a builder through setBuilder, and show then builds and displays the alert on the UI
 * thread. It posts a delayed dismissal on a main-looper handler and cancels that pending dismissal
 * if the alert is dismissed first.
 */
package app.velveto.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;

/**
 * An info alert which is shown for a length of time and then subsequently hidden.
 */
public class DsrNativeInfoDialog extends DsrNativeDialog {

    /**
     * Delay in milliseconds before the alert is dismissed automatically, which is five seconds.
     */
    final int DISMISS_DELAY_TIME_MILLIS = 5000;
    private final String title;
    private final String message;
    private Handler handler;

    /**
     * Constructor for the {@link DsrNativeInfoDialog} class.
     */
    public DsrNativeInfoDialog(String title, String message) {
        this.title = title;
        this.message = message;
    }

    /**
     * Shows the information message on the screen.
     */
    @Override
    public void show(Activity activity) {
        if (builder == null || activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            builder.setTitle(title);
            builder.setMessage(message);

            AlertDialog alert = builder.create();
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();

            Runnable removeAlertRunnable = () -> {
                if (alert.isShowing()) {
                    alert.dismiss();
                }
            };

            // If the alert is dismissed early, for example by the user, the pending runnable is
            // removed so that it does not fire later against this alert.
            alert.setOnDismissListener((DialogInterface dialog) -> handler.removeCallbacks(removeAlertRunnable));

            handler = new Handler(activity.getMainLooper());
            handler.postDelayed(removeAlertRunnable, DISMISS_DELAY_TIME_MILLIS);
        });
    }
}
