package de.cyviria.ist.spaceregler.control;

/**
 * This is the class that is used to describe reference models. A reference model provides
 * the target position as a function of time, built from a superposition of periodic
 * functions depending on the selected mode.
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class ReferenceModel {

    /**
     * The selected difficulty mode.
     */
    private int mode;

    /**
     * Amplitude of the target position.
     */
    private int amplitude = 2;

    /**
     * Sole comprehensive constructor. This constructs a new reference model.
     *
     * @param difficulty the difficulty mode that selects the reference curve
     */
    public ReferenceModel(int difficulty) {
        this.mode = difficulty;
        this.amplitude = 2;
    }

    /**
     * Returns the base time scale of the simulation.
     *
     * @return the base time scale
     */
    public final double getBaseGain() {
        // Every difficulty yields 1.0.
        switch (mode) {
            case 0: // Input: sine
                return 1.0;

            default:
                return 1.0;
        }
    }

    /**
     * Returns the currently wished for spaceship position. This should depend on the internal
     * reference model, so once the target position is reached, the user gains score.
     *
     * @param time the time at which to get the reference. Specified in seconds since the first
     *             start of the simulation.
     * @return the currently wanted position
     */
    public final double getReference(double time) {
        switch (mode) {
            case 0: // Input: sine
                // Period 8 s, because the argument grows by π/4 per second.
                if (time > 10) // Sharp start after 10 secs
                    return amplitude * Math.sin((time - 10) * 1 / 4 * Math.PI);
                break;

            case 1: // Input: step
                if (time > 10)
                    return amplitude * 1;
                break;

            case 2:
                if (time > 10)
                    switch ((int) (time / 10)) {
                        // time is above 10 here, so the quotient is at least 1. The result is
                        // -amplitude from 10 s to 20 s, then a sine of period 8 s in absolute
                        // time.
                        case 0:
                            return amplitude;
                        case 1:
                            return -amplitude;
                        default:
                            return amplitude * Math.sin(1 * time / 4 * Math.PI);
                    }
                break;

            case 3:
                // amplitude is cast before halving, giving 1.0. The second term is a sine of
                // period 2 s.
                if (time > 10)
                    return ((double) amplitude / 2) * Math.sin((time - 10) * 1 / 4 *
                            Math.PI) + 1 * Math.sin(2 * (time - 10) * 1 / 2 * Math.PI);

                break;

            case 4:
                if (time > 10)
                    return ((double) amplitude / 3) * Math.sin((time - 10) * 1 / 4 *
                            Math.PI) + 1 * Math.sin((time - 10) * 1 / 4 * Math.PI)
                            + 1 * Math.sin((time - 10) * 1 * Math.PI);
                break;

            case 5:
                if (time > 10) {
                    // exp(cos(...)) / e is at most 1, so the value stays within ±amplitude.
                    return amplitude * (
                            (Math.sin((time - 10) * 3 / 5 * Math.PI)
                                    * Math.exp(Math.cos((time - 10) * 7 / 8 * Math.PI))
                                    * 1.0 / Math.exp(1))
                                    + (0 * Math.cos((time - 10) * 5 * Math.PI))
                    );
                }
                break;

            case 6: // a composite example
                if (time > 10) {
                    // Each outer sine is bounded by 1, so the result stays within ±amplitude.
                    return ((double) amplitude) / 2
                            * (Math.sin(Math.sin((time - 10) * 0.5) + Math.sin((time - 10) *
                            1.7)) + Math.sin(Math.sin((time - 10) * 0.4) + Math.sin((time - 10)
                            * 1.3)));
                }
                break;
        }

        // Every curve is 0 up to 10 s, and an unknown mode always gives 0.
        return 0;
    }
}
