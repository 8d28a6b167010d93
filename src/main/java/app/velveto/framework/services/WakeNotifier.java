/*
 * Declares bundle keys and values for waking the main activity, plus a fluent builder that packs
 * an info dialog request into a Bundle for wakeMainActivity.
 */
package app.velveto.framework.services;

import android.os.Bundle;

/**
 * Represents the notifier that wakes the main activity, e.g. to show
 * information dialogs described by the passed bundle.
 */
public interface WakeNotifier {
	String ACTION_WAKE_APP      = "hu.bitss.dsr.player.widget.tapped.wakeup";
	String DLG_SHOW_INFO        = "dlg.info";
	String EXTRA_DLG_MESSAGE    = "dlg.message";
	String EXTRA_DLG_TITLE      = "dlg.title";
	String EXTRA_SHOW_DIALOG    = "dlg.show";

	String REQUIREMENT_PLAYBACK = "req.playback";

	void wakeMainActivity(Bundle bundle);

	class InfoDialogBuilder {
		private String message;
		private String title;

		/**
		 * Stores the info-dialog marker under the show-dialog key and copies the message and title
		 * set so far; fields never set are stored as null.
		 */
		public Bundle build() {
			final Bundle bundle = new Bundle();
			bundle.putString(EXTRA_SHOW_DIALOG, DLG_SHOW_INFO);
			bundle.putString(EXTRA_DLG_MESSAGE, message);
			bundle.putString(EXTRA_DLG_TITLE, title);
			return bundle;
		}

		public InfoDialogBuilder message(String message) {
			this.message = message;
			return this;
		}

		public InfoDialogBuilder title(String title) {
			this.title = title;
			return this;
		}
	}
}
