package app.velveto.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * An abstract representation of a native dialog, this is not to be confused with a "web" dialog
 * because this is specific to the native application.
 *
 */
public abstract class DsrNativeDialog {

    /**
     * The manager sets this just before show. Subclasses return without showing anything while it
     * is null.
     */
    protected AlertDialog.Builder builder;

    /**
     * Sets the builder class that is responsible for setting up the dialog.
     */
    public void setBuilder(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    /**
     * Method which should be responsible for showing the dialog.
     */
    public abstract void show(Activity activity);
}
