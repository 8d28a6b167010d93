/*
 * Shows a titled warning with a single Close button that only closes the alert, and the alert
 * cannot be cancelled with back or by touching outside it. The message sits in a padded TextView
 * rather than the builder's message, and the Close button is centred after the alert is shown.
 */
package app.velveto.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velveto.R;
import app.velveto.ui.MainActivity;

/**
 * A warning alert which is shown until the user closes it.
 */
public class DsrNativeWarningDialog extends DsrNativeDialog {

    private final String title;
    private final String message;

    /**
     * Constructor for the {@link DsrNativeWarningDialog} class.
     */
    public DsrNativeWarningDialog(String title, String message) {
        this.message = message;
        this.title = title;
    }

    /**
     * Shows the warning message on the screen.
     */
    @Override
    public void show(Activity activity) {
        if (builder == null || activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            builder.setPositiveButton("Close", (dialog, id) -> {
            });
            builder.setCancelable(false);

            // The activity passed to show must be a MainActivity, since it is cast here to reach
            // its context for resources.
            MainActivity mainActivity = (MainActivity) activity;

            // The dimension is in pixels and the cast drops the fraction, so 24.75 becomes 24; the
            // padding is applied to the left, top and right but not the bottom.
            int padding = (int) mainActivity.getContext().getResources().getDimension(R.dimen.modal_padding);

            TextView messageTextView = new TextView(activity);

            messageTextView.setText(message);
            messageTextView.setGravity(Gravity.START);
            messageTextView.setPadding(padding, padding, padding, 0);

            builder.setTitle(title);
            builder.setView(messageTextView);

            AlertDialog alert = builder.create();
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();

            // The alert's buttons exist only once it has been shown, so this layout change must
            // come after show.
            Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            button.setLayoutParams(layoutParams);
        });
    }
}
