package app.velveto.framework.services;

/**
 * Interface to be implemented for providing random models.
 */
public interface RandomProvider {

    /**
     * Gets the next random integer of the sequence with possible values between range.
     *
     * @return Randomly selected integer.
     */
    int randomInt(int lowerBound, int upperBound);
}
