/*
 * Holds an immutable pair of shuffle flag and index, compared by value and printed, for example,
 * as "shuffled @ 3" or "normal @ 0".
 */
package app.velveto.media.services;

public class ShuffleArgs {
    private final boolean shuffled;
    private final int index;

    public ShuffleArgs(
            final boolean shuffled,
            final int index) {
        this.shuffled = shuffled;
        this.index = index;
    }

    @Override
    public boolean equals(final Object comparer){
        return comparer instanceof ShuffleArgs && equals((ShuffleArgs) comparer);
    }

    /**
     * Passing null here throws NullPointerException, whereas equals(Object) returns false for null
     * because the instanceof check fails first.
     */
    public boolean equals(final ShuffleArgs comparer) {
        return getIndex() == comparer.getIndex() && isShuffled() == comparer.isShuffled();
    }

    public int getIndex() {
        return index;
    }

    public boolean isShuffled() {
        return shuffled;
    }

    @Override
    public String toString() {
        return String.format("%s @ %s", shuffled ? "shuffled" : "normal", index);
    }
}
