/*
 * Holds up to three player actions, each stored under one of the fixed key strings and built
 * through the nested Builder. Each add method puts its function under its own key, so a second
 * call for the same key replaces the first.
 */
package app.velveto.media.model;

import androidx.media3.common.Player;

import java.util.HashMap;
import java.util.function.Function;

public class PlayerMethodCollection {

    public static class Builder {
        private final HashMap<String, Function<Player, Void>> collection;

        public Builder() {
            this.collection = new HashMap<>();
        }

        public Builder addOnNext(Function<Player, Void> function) {
            this.collection.put(SEEK_TO_NEXT_KEY, function);
            return this;
        }

        public Builder addOnPrev(Function<Player, Void> function) {
            this.collection.put(SEEK_TO_PREVIOUS_KEY, function);
            return this;
        }

        public Builder addOnPlay(Function<Player, Void> function) {
            this.collection.put(PLAY_KEY, function);
            return this;
        }

        /**
         * The builder's own map is handed over without a copy, so further add calls on the same
         * builder also change every collection it has already built.
         */
        public PlayerMethodCollection build() {
            return new PlayerMethodCollection(this.collection);
        }
    }

    public static final String SEEK_TO_NEXT_KEY = "seekToNext";
    public static final String SEEK_TO_PREVIOUS_KEY = "seekToPrevious";
    public static final String PLAY_KEY = "play";

    private final HashMap<String, Function<Player, Void>> collection;

    private PlayerMethodCollection(HashMap<String, Function<Player, Void>> collection) {
        this.collection = collection;
    }

    public HashMap<String, Function<Player, Void>> getCollection() {
        return collection;
    }
}
