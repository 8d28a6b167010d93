package app.velveto.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import app.velveto.R;

/**
 * An dialog which represents an activity indicator
 */
public class DsrNativeActivityDialog extends DsrHidableNativeDialog {

    private final String title;
    private AlertDialog dialog;
    private boolean isRunning = false;

    /**
     * Constructor for the {@link DsrNativeActivityDialog} class.
     */
    public DsrNativeActivityDialog(String title) {
        this.title = title;
    }

    /**
     * Returns a value indicating if the activity indicator dialog is running.
     */
    public boolean getIsRunning() {
        return isRunning;
    }

    /**
     * Hides the activity indicator dialog from view.
     */
    @Override
    public void hide(Activity activity) {
        // Nothing happens until a manager has supplied the builder through setBuilder, and a null
        // activity is ignored.
        if (builder == null || activity == null) {
            return;
        }

        // Dialog state only changes on the UI thread, so isRunning may flip after this call
        // returns when it is called from another thread.
        activity.runOnUiThread(() -> {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
                isRunning = false;
            }
        });
    }

    /**
     * Shows the activity indicator dialog on the screen.
     */
    @Override
    public void show(Activity activity) {
        if (builder == null || activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            builder.setTitle(title);
            // A fresh AlertDialog is built on every show.
            dialog = builder.create();

            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.activity_indicator, null);

            dialog.setView(view);
            // Not cancelable, so only hide() can remove the indicator.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            isRunning = true;
        });
    }
}
