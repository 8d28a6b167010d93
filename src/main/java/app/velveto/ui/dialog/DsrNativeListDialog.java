/*
 * Shows a titled list of options, each a label paired with a runnable, and runs the chosen
 * option's runnable when it is tapped. The builder must be set before show, and all dialog work
 * runs on the UI thread.
 */
package app.velveto.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import java.util.stream.Stream;

/**
 * An list alert which allows the user to select a series of options.
 */
public class DsrNativeListDialog extends DsrNativeDialog {

    private final String title;
    private final AlertRunnableDialogElement[] optionArray;

    /**
     * Constructor for the {@link DsrNativeListDialog} class.
     */
    public DsrNativeListDialog(String title, AlertRunnableDialogElement[] optionArray) {
        this.title = title;
        this.optionArray = optionArray;
    }

    /**
     * Shows a list of options on the screen.
     */
    @Override
    public void show(Activity activity) {
        if (builder == null || activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            builder.setTitle(title);

            // Labels are taken in array order, so the click index maps straight back to its
            // element; with three options, tapping the second gives id 1 and runs optionArray[1].
            builder.setItems(Stream.of(optionArray).map(AlertRunnableDialogElement::getOption)
                            .toArray(String[]::new),
                    (dialog, id) -> optionArray[id].getMethod().run());


            AlertDialog alert = builder.create();

            ListView list = alert.getListView();
            // A one-pixel dark gray divider separates the rows.
            list.setDivider(new ColorDrawable(Color.DKGRAY));
            list.setDividerHeight(1);

            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();
        });
    }
}
