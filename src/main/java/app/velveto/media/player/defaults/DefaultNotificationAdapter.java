/*
 * Produces the media notification by delegating to Media3's DefaultMediaNotificationProvider with
 * an app-specific small icon. On API level 29 (Android 10) a monochrome icon is used and on other
 * levels the status bar logo; the choice is fixed once, when the class loads.
 */
package app.velveto.media.player.defaults;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.media3.session.CommandButton;
import androidx.media3.session.DefaultMediaNotificationProvider;
import androidx.media3.session.MediaNotification;
import androidx.media3.session.MediaSession;

import app.velveto.media.R;

import com.google.common.collect.ImmutableList;

public class DefaultNotificationAdapter implements MediaNotification.Provider
{
	private static final boolean IS_ANDROID_Q = Build.VERSION.SDK_INT == 29;

	private static final int SMALL_ICON_RESOURCE = IS_ANDROID_Q
			? R.drawable.ic_actionbar_monocrome
			: R.drawable.ic_statusbar_logo;

	private final Context context;

	public DefaultNotificationAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public MediaNotification createNotification(
			MediaSession mediaSession,
			ImmutableList<CommandButton> customLayout,
			MediaNotification.ActionFactory actionFactory,
			MediaNotification.Provider.Callback onNotificationChangedCallback)
	{
		// A new provider is created for every notification, so no state is kept between calls.
		DefaultMediaNotificationProvider provider
				= new DefaultMediaNotificationProvider(context);

		provider.setSmallIcon(SMALL_ICON_RESOURCE);

		return provider.createNotification(
				mediaSession,
				customLayout,
				actionFactory,
				onNotificationChangedCallback);
	}

	@Override
	public boolean handleCustomCommand(MediaSession session, String action, Bundle extras)
	{
		// No custom notification commands are handled, and returning false reports that.
		return false;
	}
}
