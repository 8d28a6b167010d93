/*
 * Handles "playback" messages by converting the JSON payload into MediaPlaybackCommandArgs and
 * acting on its command. Only PAUSE has an effect: it pauses the remote player. Every other
 * command is accepted and ignored, still returning true.
 */
package app.velveto.net.handlers;

import android.os.Bundle;

import app.velveto.framework.json.JsonConverter;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.services.WakeNotifier;
import app.velveto.media.services.RemotePlayerController;
import app.velveto.net.MediaPlaybackCommand;
import app.velveto.net.MediaPlaybackCommandArgs;
import app.velveto.net.WSContext;
import app.velveto.net.WSMessageHandler;

import org.json.JSONObject;

public class PlaybackWSMessageHandler extends WSMessageHandler {

    private final RemotePlayerController remotePlayerController;
    private final WakeNotifier wakeNotifier;

    public PlaybackWSMessageHandler(ServiceContainer serviceContainer) {
        remotePlayerController = serviceContainer.get(RemotePlayerController.class);
        wakeNotifier = serviceContainer.get(WakeNotifier.class);
    }

    @Override
    protected boolean canHandle(String messageType) {
        return "playback".equals(messageType);
    }

    @Override
    public boolean handle(WSContext context, String messageType, JSONObject data) throws Exception {
        MediaPlaybackCommandArgs info = JsonConverter.deserialize(MediaPlaybackCommandArgs.class, data);
        // A null command fails the comparison below and is ignored like any other non-PAUSE
        // command.
        MediaPlaybackCommand command = info.getCommand();

        if (command == MediaPlaybackCommand.PAUSE) {
            Bundle bundle = new Bundle();
            // The bundle handed to pause carries the "remote-stopped" key set to true, marking the
            // pause as triggered by a server message.
            bundle.putBoolean("remote-stopped", true);
            remotePlayerController.pause(bundle);
        }

        return true;
    }
}
