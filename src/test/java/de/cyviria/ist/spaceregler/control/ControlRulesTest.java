/*
 * Robolectric tests of the control side: the acceleration each mode's control law produces, the
 * reference curves, the score ticks, and how the tilt behaviour setting shapes the sensor output.
 * Simulations are built from one bundle of fixed gains, and their fields are set directly. One
 * step of the private physics task is then run on its own thread through reflection and stopped
 * once the task has written a new lastNanos.
 */
package de.cyviria.ist.spaceregler.control;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.os.Bundle;
import android.preference.ListPreference;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import de.cyviria.ist.spaceregler.SettingsActivity;
import de.cyviria.ist.spaceregler.graphics.renderer.RandomSource;

@RunWith(RobolectricTestRunner.class)
public class ControlRulesTest {

    /** Gains as LevelActivity sends them: k1 2, k2 3, l1 4, l2 5, kp 6, v 7, m 0.5, tilt 8. */
    private static Simulation simulation(final int mode, final int difficulty) {
        // Every test gets a fresh simulation, so no state from one control case carries into the
        // next.
        final Bundle extras = new Bundle();
        extras.putInt("mode", mode);
        extras.putInt("difficulty", difficulty);
        final String[] keys = { "k1", "k2", "l1", "l2", "kp", "v", "m", "sensor_acc" };
        final double[] values = { 2, 3, 4, 5, 6, 7, 0.5, 8 };
        for (int i = 0; i < keys.length; i++) {
            extras.putDouble(keys[i], values[i]);
        }
        return new Simulation(RuntimeEnvironment.getApplication(), extras);
    }

    /** Five orientation samples of the given pitch and roll, enough to fill the median. */
    private static void tilt(final TiltSensor sensor, final float pitch, final float roll) {
        for (int i = 0; i < 5; i++) {
            sensor.onSensorChanged(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
                    .setValues(new float[] { 0, pitch, roll }).build());
        }
    }

    /** Runs one step of the simulation's own physics task and returns the task. */
    private static PhysicsTask step(final Simulation simulation) throws Exception {
        // Reflection reaches the private physics task, so the test exercises the simulation's own
        // instance.
        final Field field = Simulation.class.getDeclaredField("physicsRunnable");
        field.setAccessible(true);
        final PhysicsTask task = (PhysicsTask) field.get(simulation);
        RandomSource.random.setSeed(1); // no noise on the first steps
        // Clearing stopped lets the task run. lastNanos is reset to a known value so that a change
        // shows a step has completed.
        simulation.stopped = false;
        final long before = simulation.lastNanos = System.nanoTime();
        final Thread thread = new Thread(task);
        thread.start();
        while (simulation.lastNanos == before) {
            Thread.sleep(1);
        }
        // Setting stopped ends the task's loop. join waits for it, so its fields are read only
        // after it has exited.
        simulation.stopped = true;
        thread.join();
        return task;
    }

    @Test
    public void controlLawsByMode() throws Exception {
        // Reference 2 at 12 s (sine), x 0.5, x' -1, estimates 0.25 and 2, tilt output 17/23.
        final double tiltTerm = 8 * 17 / 23.0;
        // Mode 1: v r - k1 x - k2 x' = 14 - 1 + 3 = 16. Mode 3 uses the estimates instead: -0.5 -
        // 6 + 14 = 7.5. Modes 2 and 4 add the tilt term 8 × 17/23 ≈ 5.91. Mode 5 is checked
        // separately, and mode 6 expects no acceleration.
        final double[] expected = { 7 * 2 - 2 * 0.5 - 3 * -1, 16 + tiltTerm,
                -2 * 0.25 - 3 * 2 + 7 * 2, 7.5 + tiltTerm, Double.NaN, 0 };
        for (int mode = 1; mode <= 6; mode++) {
            final Simulation simulation = simulation(mode, 0);
            simulation.time = 12;
            simulation.position = 0.5;
            simulation.velocity = -1;
            simulation.auxPosition = 0.25;
            simulation.auxVelocity = 2;
            tilt(simulation.sensor, 0, -20);
            final PhysicsTask task = step(simulation);
            if (mode == 5) {
                // Internal model: kp v (r - x) + kp v m (1 - v) z, z integrating r - x.
                final double error = simulation.getReference(simulation.time) - 0.5;
                // kp v = 6 × 7 = 42, and kp v m (1 - v) = 42 × 0.5 × (-6) = -126. The 0.25
                // tolerance absorbs noise and the time the step took.
                assertEquals(error * 42 - 126 * task.integralState, task.acceleration, 0.25);
                // The integral grows by the error times the time the step advanced past 12 s.
                assertEquals(error * (simulation.time - 12), task.integralState, 0.01);
            } else {
                assertEquals("mode " + mode, expected[mode - 1], task.acceleration, 0.25);
            }
        }
    }

    @Test
    public void referenceCurvesStartAfterTenSeconds() {
        final double[][] cases = { // difficulty, time, reference
                { 0, 12, 2 }, { 1, 11, 2 }, { 2, 15, -2 }, { 2, 21, -Math.sqrt(2) }, { 3, 12, 1 },
                { 4, 12, 1 + 2.0 / 3 }, { 5, 12, -0.877095 }, { 6, 12, 1.496414 }, { 7, 12, 0 } };
        for (final double[] c : cases) {
            // Every curve is 0 just before ten seconds; 9.9 probes the edge.
            assertEquals(0, new ReferenceModel((int) c[0]).getReference(9.9), 0);
            assertEquals("difficulty " + c[0], c[2],
                    new ReferenceModel((int) c[0]).getReference(c[1]), 1e-6);
        }
    }

    private static int score(final double time, final double position) throws Exception {
        // Mode 1 with curve 1, whose reference at 11 s is 2. ScoreTask runs on its own thread
        // until the score leaves 0 or about 300 ms pass.
        final Simulation simulation = simulation(1, 1);
        simulation.time = time;
        simulation.position = position;
        simulation.stopped = false;
        final Thread thread = new Thread(new ScoreTask(simulation));
        thread.start();
        for (int i = 0; i < 30 && simulation.score == 0; i++) {
            Thread.sleep(10);
        }
        simulation.stopped = true;
        thread.join();
        return simulation.getScore();
    }

    @Test
    public void scoreTicksByDistanceToTheReference() throws Exception {
        // Exactly on the reference scores 10, and 0.25 off on either side scores 7.
        assertEquals(10, score(11, 2));
        assertEquals(7, score(11, 2.25));
        assertEquals(7, score(11, 1.75));
        // 1.5 off scores nothing. At 9 s the reference is 0 and the ship sits on it, yet nothing
        // is scored, so scoring needs the clock past ten seconds.
        assertEquals(0, score(11, 3.5));
        assertEquals(0, score(9, 0));
    }

    private static float output(final Simulation simulation, final double pitch, final double roll) {
        tilt(simulation.sensor, (float) pitch, (float) roll);
        return simulation.sensor.getControlOutput();
    }

    @Test
    public void tiltBehaviourFromTheSettingsShapesTheOutput() {
        // Each Simulation reads the behaviour when it is built, so a new one is made after every
        // setValue.
        final SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        final ListPreference behaviour = (ListPreference) settings.findPreference("accBehaviour");
        final Simulation linear = simulation(0, 0);
        // Rolls of 2.5 and -3 give 0, a roll of 14.5 gives -0.5, and ±40 clamps at ∓1. The
        // output's sign is always opposite to the roll's.
        assertEquals(0, output(linear, 0, 2.5), 0);
        assertEquals(0, output(linear, 0, -3), 0);
        assertEquals(-0.5, output(linear, 0, 14.5), 1e-6);
        assertEquals(0.5, output(linear, 0, -14.5), 1e-6);
        assertEquals(-1, output(linear, 0, 40), 0);
        assertEquals(1, output(linear, 0, -40), 0);
        assertEquals(-1, output(linear, 120, 30), 0); // upside down: mirrored to 150
        assertEquals(0.5, output(linear, 0, 345.5), 1e-6); // wraps to -14.5

        behaviour.setValue("1");
        final Simulation exponential = simulation(0, 0);
        // The exponential behaviour maps a linear output u to the sign of u times (e^|u| - 1):
        // full tilt gives -(e - 1), and half gives e^0.5 - 1.
        assertEquals(-Math.E + 1, output(exponential, 0, 40), 1e-6);
        assertEquals(Math.expm1(0.5), output(exponential, 0, -14.5), 1e-6);

        behaviour.setValue("2");
        final Simulation logarithmic = simulation(0, 0);
        // The logarithmic behaviour maps u the same way through ln(1 + |u|): full tilt gives -ln
        // 2, and half gives ln 1.5.
        assertEquals(-Math.log(2), output(logarithmic, 0, 40), 1e-6);
        assertEquals(Math.log1p(0.5), output(logarithmic, 0, -14.5), 1e-6);
    }
}
