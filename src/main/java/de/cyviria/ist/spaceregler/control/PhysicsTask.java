package de.cyviria.ist.spaceregler.control;

import de.cyviria.ist.spaceregler.graphics.renderer.RandomSource;

/**
 * This class controls the physics simulation. It is the main simulation of the space ship and
 * relies on user inputs, the level and the controller to adapt its acceleration behaviour.
 */
final class PhysicsTask implements Runnable {

    /**
     * Current output of the controller, i.e. the change rate of the velocity in relation to
     * time.
     */
    double acceleration;

    /**
     * Acceleration of the observer model used in modes 3 and 4.
     */
    double observerAcceleration;

    /**
     * Integral state of the internal model controller used in mode 5.
     */
    double integralState;

    /**
     * The actual model constants specified for instantiation. Please refer to the documentation
     * of this class' constructor for the meaning of these parameters.
     */
    private final double gain, k1, k2, m, l2, l1, v, k;

    final Simulation simulation;

    /**
     * Creates the physics task.
     * @param simulation the simulation that runs this runnable
     * @param sensorGain the gain multiplied for linear acceleration output
     * @param k1 feedback gain on the position
     * @param k2 feedback gain on the velocity
     * @param v gain applied to the reference
     * @param l2 observer gain for the velocity estimate
     * @param l1 observer gain for the position estimate
     * @param m internal model parameter
     * @param k internal model controller gain
     */
    PhysicsTask(Simulation simulation, double sensorGain, double k1, double k2, double v,
                       double l2, double l1, double m, double k) {
        this.simulation = simulation;

        this.gain = sensorGain;
        this.k1 = k1;
        this.k2 = k2;
        this.v = v;
        this.m = m;
        this.l2 = l2;
        this.l1 = l1;
        this.k = k;

        this.acceleration = 0;
        this.observerAcceleration = 0;
        this.integralState = 0;
    }

    @Override
    public final void run() {
        while (!simulation.stopped) {
            // Wall time since the previous step's timestamp, in seconds.
            float deltaT = (System.nanoTime() - simulation.lastNanos) / 1000000000.0f; // Seconds
            // Only the reference clock is scaled by timeScale; the integration below uses the
            // unscaled deltaT.
            simulation.time += deltaT * simulation.timeScale;

            // Compute the necessary control output (for a specific mode) and write the
            // acceleration as inexpensive computation result to the register.
            // In all modes but 0 the reference is occasionally perturbed by Gaussian noise.
            switch (simulation.mode) {
                // Mode 0 uses the tilt sensor only.
                case 0:
                    acceleration = gain * simulation.sensor.getControlOutput();
                    break;

                // Mode 1 uses state feedback with the reference as input.
                case 1: {
                    double reference = simulation.model.getReference(simulation.time);

                    // About one step in 50 perturbs the reference by a Gaussian with standard
                    // deviation 10. The perturbation lasts a single step, since reference is
                    // re-read from the model every time.
                    if (RandomSource.random.nextDouble() <= 0.02) {
                        if (RandomSource.random.nextBoolean())
                            reference -= RandomSource.random.nextGaussian() * 10;
                        else
                            reference += RandomSource.random.nextGaussian() * 10;
                    }

                    double feedback = -k1 * simulation.position - k2 * simulation.velocity;
                    // Gives the closed loop x'' + k2 x' + k1 x = v r. If that loop is stable, a
                    // constant r makes the position settle at v r / k1, so k1 = v tracks r
                    // exactly.
                    acceleration = reference * v + feedback;
                }
                break;

                // In mode 2 we combine 0 and 1 and display a combination of specification and
                // acceleration sensor.
                case 2: {
                    double reference = simulation.model.getReference(simulation.time);

                    if (RandomSource.random.nextDouble() <= 0.02) {
                        if (RandomSource.random.nextBoolean())
                            reference -= RandomSource.random.nextGaussian() * 10;
                        else
                            reference += RandomSource.random.nextGaussian() * 10;
                    }

                    double feedback = -k1 * simulation.position - k2 * simulation.velocity;
                    acceleration = reference * v + feedback
                            + gain * simulation.sensor.getControlOutput();
                }
                break;

                // Modes 3 and 4 feed back the state estimated by an observer; mode 4 adds the
                // tilt sensor output.
                case 3: {
                    double reference = simulation.model.getReference(simulation.time);

                    if (RandomSource.random.nextDouble() <= 0.02) {
                        if (RandomSource.random.nextBoolean())
                            reference -= RandomSource.random.nextGaussian() * 10;
                        else
                            reference += RandomSource.random.nextGaussian() * 10;
                    }

                    // The feedback uses the observer estimates, not the true position and
                    // velocity.
                    acceleration = -k1 * simulation.auxPosition - k2 * simulation.auxVelocity
                            + v * reference;

                    double feedback = -k1 * simulation.auxPosition - k2 * simulation.auxVelocity;

                    // The observer's copy of the plant, corrected by l2 times the position error.
                    // It uses the estimates from before this step's update.
                    observerAcceleration = feedback + reference * v
                            + l2 * (simulation.position - simulation.auxPosition);

                    // The same half-step scheme as the plant below, with l1 pulling the position
                    // estimate toward the measured position.
                    simulation.auxVelocity += 0.5 * deltaT * observerAcceleration;
                    simulation.auxPosition += deltaT * (simulation.auxVelocity + l1 * (simulation
                            .position - simulation.auxPosition));
                    simulation.auxVelocity += 0.5 * deltaT * observerAcceleration;
                }
                break;

                case 4: {
                    double reference = simulation.model.getReference(simulation.time);

                    if (RandomSource.random.nextDouble() <= 0.02) {
                        if (RandomSource.random.nextBoolean())
                            reference -= RandomSource.random.nextGaussian() * 10;
                        else
                            reference += RandomSource.random.nextGaussian() * 10;
                    }

                    acceleration = -k1 * simulation.auxPosition - k2 * simulation.auxVelocity
                            + v * reference + gain * simulation.sensor.getControlOutput();

                    double feedback = -k1 * simulation.auxPosition - k2 * simulation.auxVelocity;

                    // The observer input leaves out the tilt sensor term that acceleration
                    // includes above.
                    observerAcceleration = feedback + reference * v
                            + l2 * (simulation.position - simulation.auxPosition);

                    simulation.auxVelocity += 0.5 * deltaT * observerAcceleration;
                    simulation.auxPosition += deltaT * (simulation.auxVelocity + l1 * (simulation
                            .position - simulation.auxPosition));
                    simulation.auxVelocity += 0.5 * deltaT * observerAcceleration;
                }
                break;

                // Mode 5 is completely different from the remaining modes in that it uses
                // an internal model approach.
                case 5: {
                    double reference = simulation.model.getReference(simulation.time);

                    if (RandomSource.random.nextDouble() <= 0.02) {
                        if (RandomSource.random.nextBoolean())
                            reference -= RandomSource.random.nextGaussian() * 10;
                        else
                            reference += RandomSource.random.nextGaussian() * 10;
                    }

                    // Explicit Euler step of z' = -v m z + (r - x).
                    integralState += deltaT * (-v * m * integralState + (reference -
                            simulation.position));
                    // The defaults k = 4, v = 10, m = 1 give acceleration = 40 (r - x) - 360 z.
                    double centralPart = k * v * m * (1 - v) * integralState;
                    acceleration = (reference - simulation.position) * (k * v) + centralPart;
                }
                break;

                // Modes above 5 leave acceleration at its last value, which starts at 0.
                default:
                    break;
            }

            // Integrate velocity and position, applying the acceleration in two half steps.
            simulation.velocity += 0.5 * deltaT * acceleration;
            // With acceleration held over the step, this equals x += dt v + dt² a / 2 and v += dt
            // a. Example: dt 0.02, a 10, v 0 gives x a gain of 0.002 and ends v at 0.2.
            simulation.position += deltaT * simulation.velocity;
            simulation.velocity += 0.5 * deltaT * acceleration;

            // Taken after the update, so the next deltaT covers the sleep and any scheduling
            // delay.
            simulation.lastNanos = System.nanoTime();
            try {
                Thread.sleep(simulation.updatePeriod);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
