/*
 * Starts MainActivity with an intent carrying the given extras; when it reaches a running
 * activity, onNewIntent hands it to MainActivityWakeHandler, which may show an info dialog.
 */
package app.velveto.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.velveto.framework.services.ContextAccessor;
import app.velveto.framework.services.WakeNotifier;

public class MainActivityWakeNotifier implements WakeNotifier {
    private final ContextAccessor contextAccessor;

    public MainActivityWakeNotifier(ContextAccessor contextAccessor) {
        this.contextAccessor = contextAccessor;
    }

    @Override
    public void wakeMainActivity(Bundle extras) {
        Context context = this.contextAccessor.getContext();
        Intent intent = new Intent("hu.bitss.dsr.player.widget.tapped.wakeup", null, context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK; addFlags keeps the flag set just above.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }
}
