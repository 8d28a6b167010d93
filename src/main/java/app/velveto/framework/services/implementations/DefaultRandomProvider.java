/*
 * Draws random integers within an inclusive range, from either an unseeded Random or a seeded one
 * that repeats its sequence.
 */
package app.velveto.framework.services.implementations;

import app.velveto.framework.services.ComposingConstructor;
import app.velveto.framework.services.RandomProvider;

import java.util.Random;

public class DefaultRandomProvider implements RandomProvider {

    // Instance variables.
    private final Random random;

    // Instance methods.
    @ComposingConstructor
    public DefaultRandomProvider() {
        random = new Random();
    }

    public DefaultRandomProvider(long seed) {
        random = new Random(seed);
    }

    @Override
    public int randomInt(int minimum, int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Maximum must be greater than minimum.");
        }

        if (minimum == maximum) {
            return minimum;
        }

        // nextInt excludes its bound, so adding one makes maximum reachable: for 3 to 5 the bound
        // is 3, giving 3, 4 or 5.
        return minimum + random.nextInt(maximum + 1 - minimum);
    }
}
