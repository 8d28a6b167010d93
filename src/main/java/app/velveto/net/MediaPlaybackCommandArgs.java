/*
 * Carries a single MediaPlaybackCommand to and from JSON under the "command" key.
 */
package app.velveto.net;

import app.velveto.framework.json.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlaybackCommandArgs implements JsonConvertible {
    private MediaPlaybackCommand command;

    public MediaPlaybackCommand getCommand() {
        return command;
    }

    public void setCommand(MediaPlaybackCommand command) {
        this.command = command;
    }

    @Override
    public void readJSONObject(JSONObject jsonObject) throws JSONException {
        // The incoming string is uppercased before valueOf, so "pause" maps to PAUSE. A name with
        // no matching constant makes valueOf throw IllegalArgumentException.
        setCommand(MediaPlaybackCommand.valueOf(jsonObject.getString("command").toUpperCase()));
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Writes the constant name from toString, for example "PAUSE", rather than the lowercase
        // getValue string. The command must be non-null here.
        jsonObject.put("command", getCommand().toString());
        return jsonObject;
    }
}
