package app.velveto.ui.dialog;

import android.app.Activity;

/**
 * A type of dialog that represents an abstraction of an native dialog that is able to be
 * dismissed.
 */
public abstract class DsrHidableNativeDialog extends DsrNativeDialog {

    /**
     * Method which will be responsible for hiding the dialog.
     */
    public abstract void hide(Activity activity);
}
