/*
 * Shows a titled HTML message with clickable links, plus OK and Cancel buttons that each run their
 * element's runnable. The builder comes from the dialog manager, and the resources come from the
 * activity given at construction. All view setup runs on the UI thread before the alert is created
 * and shown.
 */
package app.velveto.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.TextView;

import app.velveto.R;
import app.velveto.framework.ui.MainActivityBase;

/**
 * A dialog which shows a message with clickable links and provides the user with two choices,
 * which are both executable.
 */
public class DsrUrlNotificationDialog extends DsrNativeDialog {

    private final MainActivityBase mainActivity;
    private final AlertRunnableDialogElement ok;
    private final AlertRunnableDialogElement cancel;
    private final String message;
    private final String title;

    /**
     * Constructor for the {@link DsrUrlNotificationDialog} class.
     */
    public DsrUrlNotificationDialog(MainActivityBase mainActivity,
                                    AlertRunnableDialogElement ok,
                                    AlertRunnableDialogElement cancel,
                                    String title,
                                    String message) {
        this.mainActivity = mainActivity;
        this.ok = ok;
        this.cancel = cancel;
        this.title = title;
        this.message = message;
    }

    /**
     * Shows an HTML message with an ok or cancel option on the screen.
     */
    @Override
    public void show(Activity activity) {
        if (builder == null || activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            builder.setPositiveButton(
                    ok.getOption(),
                    (dialog, id) -> ok.getMethod().run()
            );

            // Unlike the yes/no dialog, the negative button is always added here, so the cancel
            // element must not be null.
            builder.setNegativeButton(
                    cancel.getOption(),
                    (dialog, id) -> cancel.getMethod().run()
            );

            int padding = (int) mainActivity.getContext().getResources().getDimension(R.dimen.modal_padding);

            TextView messageTextView = new TextView(activity);

            // The link movement method lets taps on links in the rendered text be handled, which a
            // plain TextView does not do.
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // Legacy mode parses the message as HTML, so markup such as anchor tags becomes
            // styled, linked text rather than literal characters.
            messageTextView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            messageTextView.setGravity(Gravity.START);
            messageTextView.setPadding(padding, padding, padding, 0);

            int color = Color.WHITE;

            messageTextView.setTextColor(color);
            // Using the text color as the highlight keeps the press highlight on links the same
            // white as the text.
            messageTextView.setHighlightColor(color);

            builder.setTitle(title);
            builder.setView(messageTextView);

            AlertDialog alert = builder.create();
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();
        });
    }
}
