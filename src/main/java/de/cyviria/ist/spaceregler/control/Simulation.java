package de.cyviria.ist.spaceregler.control;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * This class provides the central simulation from which all important information like the
 * current score, the spaceship position and other things are accessible. It spawns the necessary
 * auxiliary threads and provides sensor data.
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class Simulation {
    // Simulation state: The following values describe an internal register storage for
    // simulation physics, acceleration and sensor state.

    /**
     * The global time expired since first start of the simulation scheme, in seconds.
     */
    double time = 0;

    /**
     * The current spaceship position. There is no specification wrt. unit.
     */
    double position = 1.0f;

    /**
     * The acceleration sensor data.
     */
    TiltSensor sensor;

    /**
     * The time scale of the simulation.
     */
    double timeScale = 0;

    /**
     * The current spaceship velocity.
     */
    double velocity = 0;

    /**
     * Auxiliary state values.
     */
    double auxPosition = 1, auxVelocity = 1;

    /**
     * The time in nanoseconds at which the last evaluation step happened.
     */
    long lastNanos = System.nanoTime();

    /**
     * The period of the physics updates, in milliseconds.
     */
    final int updatePeriod = 20;

    /**
     * The value which specifies whether the physics task is running or not.
     */
    volatile boolean stopped = true;

    /**
     * The current score. This increases if the game reference is approached closely with
     * respect to a certain difficulty mode.
     */
    int score = 0;

    /**
     * The reference model for the current controller.
     */
    ReferenceModel model;

    /**
     * Controller mode. Selects the control law used by the physics task.
     */
    int mode = 0;

    /**
     * The simulation instances physics runnable.
     */
    private Runnable physicsRunnable;

    /**
     * the simulation instances score runnable
     */
    private Runnable scoreRunnable;

    /**
     * Sole constructor. Reads the simulation parameters from the given bundle.
     *
     * @param ctx     Android application context.
     * @param options an Android bundle object. It provides fields as follows:
     *                <ul><li>k1 as feedback gain on the position</li>
     *                <li>k2 as feedback gain on the velocity</li>
     *                <li>l1 as observer gain for the position estimate</li>
     *                <li>l2 as observer gain for the velocity estimate</li>
     *                <li>kp, v and m as controller parameters</li>
     *                <li>sensor_acc as the gain of the tilt sensor output</li>
     *                <li>difficulty as an integer value</li>
     *                <li>mode as the controller mode</li></ul>
     */
    public Simulation(Context ctx, Bundle options) {
        // Missing keys fall back to these defaults; with k1 = k2 = 0, modes 1 to 4 apply no state
        // feedback.
        double k1 = options.getDouble("k1", 0);
        double k2 = options.getDouble("k2", 0);
        double l1 = options.getDouble("l1", 1);
        double l2 = options.getDouble("l2", 1);
        double k = options.getDouble("kp", 4);
        double v = options.getDouble("v", 10);
        double m = options.getDouble("m", 1);

        Log.i("Spaceship", "k: " + k + "  v " + v + "  m " + m);

        // No default is given: Bundle.getDouble returns 0.0 for a missing key, which zeroes every
        // tilt sensor term.
        double gain = options.getDouble("sensor_acc");
        int difficulty = options.getInt("difficulty", 0);
        mode = options.getInt("mode", 0);

        // The preference is stored as a string; a non-numeric value makes parseInt throw
        // NumberFormatException here.
        int accBehaviour = Integer.parseInt(PreferenceManager
                .getDefaultSharedPreferences(ctx).getString("accBehaviour", "0"));

        sensor = new TiltSensor(ctx, accBehaviour);

        model = new ReferenceModel(difficulty);
        // getBaseGain returns 1.0 for every difficulty, so simulation time advances at wall-clock
        // rate.
        timeScale = model.getBaseGain();

        scoreRunnable = new ScoreTask(this);
        // Arguments are positional: l2 comes before l1, matching the PhysicsTask constructor
        // order.
        physicsRunnable = new PhysicsTask(this, gain, k1, k2, v, l2, l1, m, k);
    }

    /**
     * Retrieves the current reference at the given point in time.
     *
     * @param t the simulation time in seconds
     * @return the reference at the given time
     */
    public final double getReference(double t) {
        return model.getReference(t);
    }

    /**
     * Stops this simulation. All tasks shall be stopped as soon as possible.
     */
    public final void stop() {
        // Both task loops test this flag, so they end after their current sleep, at most 20 ms and
        // 250 ms later.
        stopped = true;
        sensor.setEnabled(false);
    }

    /**
     * Starts this simulation if not started. If already started, this method has no effect.
     */
    public final void start() {
        if (stopped) {
            // Cleared before the threads start, because both loops test it first and would
            // otherwise exit at once.
            stopped = false;

            new Thread(physicsRunnable).start();
            new Thread(scoreRunnable).start();

            // Modes that use the tilt sensor.
            if (mode == 0 || mode == 2 || mode == 4) {
                // Only modes 0, 2 and 4 read the tilt sensor in PhysicsTask. Listening starts
                // before calibration because calibration waits for incoming samples.
                sensor.setEnabled(true);
                sensor.calibrate();
            }
        }
    }

    /**
     * Returns the time interval that can be used to sleep between updates.
     *
     * @return the interval in milliseconds
     */
    public final long getUpdateInterval() {
        // A timeScale of 1 gives 10000 ms and 2 gives 5000. A timeScale of 0 gives infinity, which
        // Math.round turns into Long.MAX_VALUE.
        return Math.round(10.0 / timeScale * 1000.0);
    }

    /**
     * Returns the current time and position value pair, in that order. The time value is
     * specified in seconds, the reference point being an undefined global time. The position
     * is the currently reached scalar position.
     *
     * @return the time-position value pair in an array
     */
    public final double[] getTimeAndPosition() {
        return new double[]{
                time, position
        };
    }

    /**
     * Returns the current time scale and velocity in an array.
     *
     * @return the time scale and velocity in an array
     */
    public final double[] getAuxState() {
        return new double[]{
                timeScale, velocity
        };
    }

    /**
     * Getter for the current simulation score.
     *
     * @return the current total score of the user on this simulation.
     */
    public final int getScore() {
        return score;
    }

    /**
     * Getter for the simulation mode.
     *
     * @return the current mode of operation
     */
    public final int getMode() {
        return mode;
    }
}
