/*
 * Lists the two playback commands, each paired with the lowercase wire string that getValue
 * returns.
 */
package app.velveto.net;

public enum MediaPlaybackCommand {
    PLAYBACK("playback"),
    PAUSE("pause");

    private final String value;

    MediaPlaybackCommand(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
