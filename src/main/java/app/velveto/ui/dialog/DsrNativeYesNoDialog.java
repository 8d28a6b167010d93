/*
 * Shows a titled message with a positive option and, when cancellable, a negative option, and each
 * button runs its element's runnable when pressed. The activity used for resources is given at
 * construction, while the builder and the activity passed to show come from the dialog manager.
 * All building happens on the UI thread.
 */
package app.velveto.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.TextView;

import app.velveto.R;
import app.velveto.framework.ui.MainActivityBase;

/**
 * A dialog which provides the user with two choices, which are both executable.
 */
public class DsrNativeYesNoDialog extends DsrNativeDialog {

    private final MainActivityBase mainActivity;
    private final AlertRunnableDialogElement positive;
    private final AlertRunnableDialogElement negative;
    private final String message;
    private final String title;
    /**
     * Controls both whether the negative button is added and whether back or an outside touch can
     * close the dialog.
     */
    private final boolean isCancelable;

    /**
     * Constructor for the {@link DsrNativeYesNoDialog} class.
     */
    public DsrNativeYesNoDialog(MainActivityBase mainActivity,
                                AlertRunnableDialogElement positive,
                                AlertRunnableDialogElement negative,
                                String title,
                                String message,
                                boolean isCancelable) {
        this.mainActivity = mainActivity;
        this.positive = positive;
        this.negative = negative;
        this.title = title;
        this.message = message;
        this.isCancelable = isCancelable;
    }

    /**
     * Shows a message with a yes or no option on the screen.
     */
    @Override
    public void show(Activity activity) {
        if (builder == null || activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            builder.setPositiveButton(
                    positive.getOption(),
                    (dialog, id) -> positive.getMethod().run()
            );

            // When isCancelable is false, only the positive button is shown and the negative
            // element is never read.
            if (isCancelable) {
                builder.setNegativeButton(
                        negative.getOption(),
                        (dialog, id) -> negative.getMethod().run()
                );
            }

            builder.setCancelable(isCancelable);

            // The padding dimension is truncated to whole pixels and applied to the left, top and
            // right, leaving the bottom at zero.
            int padding = (int) mainActivity.getContext().getResources().getDimension(R.dimen.modal_padding);

            // A separate TextView holds the message so that its gravity and padding can be set,
            // and it is passed to the builder as the dialog view.
            TextView messageTextView = new TextView(activity);

            messageTextView.setText(message);
            messageTextView.setGravity(Gravity.START);
            messageTextView.setPadding(padding, padding, padding, 0);

            builder.setTitle(title);
            builder.setView(messageTextView);

            AlertDialog alert = builder.create();
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();
        });
    }
}
