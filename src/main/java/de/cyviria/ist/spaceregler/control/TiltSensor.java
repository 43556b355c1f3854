package de.cyviria.ist.spaceregler.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Arrays;

/**
 * This class is able to read the sensors that it is associated with and do some processing,
 * primarily smoothing and accuracy improvements through re-adjustments.
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class TiltSensor implements SensorEventListener {
    /**
     * The sensor manager that was created by the respective activity context.
     */
    private SensorManager sensorManager;

    /**
     * The five most recent samples of the orientation angle.
     */
    private float history[] = new float[]{0, 0, 0, 0, 0};

    /**
     * Calibrated zero angle that is subtracted from the measured angle.
     */
    float offset = 0;

    /**
     * True when the sensor is oriented downwards, false when upwards.
     */
    private boolean inverted;

    /**
     * The way in which the raw acceleration value gets adapted.
     */
    private int mode = 0;

    /**
     * The context at the time of construction.
     */
    private Context context;

    /**
     * Creates a new tilt sensor with the given operation mode.
     *
     * @param context the context where this sensor was chosen
     * @param mode the mode of operation to be chosen
     */
    public TiltSensor(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Returns a smoothed representation of the sensor's history.
     *
     * @return the median of the recent angle samples
     */
    final float getMedianAngle() {
        // Sorting a copy keeps history in arrival order for the shift in onSensorChanged.
        float[] array = history.clone();
        Arrays.sort(array);

        // Integer division: (5 - 1) / 2 = 2, the middle of the five sorted samples.
        float angle = array[(array.length - 1) / 2];

        // Mirrors the angle when the device is upside down: 30 becomes 150 and -30 becomes -150,
        // staying within [-180, 180].
        if (inverted)
            if (angle > 0)
                angle = 90 - angle + 90;
            else
                angle = -180.0f - angle;

        return angle;
    }

    /**
     * Returns the control output value based on the history, a controller
     * specification and a mode of operation. The angle is assumed to be
     * positive for negative acceleration (i.e. in rising direction).
     *
     * @return the control output
     */
    public final float getControlOutput() {
        // Angle in interval ]-180, 180]
        float angle = getMedianAngle() - offset;

        // Wraps by a full turn after subtracting the offset: 200 becomes -160 and -200 becomes
        // 160.
        if (angle > 180)
            angle = angle - 360;
        if (angle < -180)
            angle = angle + 360;

        // A dead zone of ±3 degrees around the calibrated zero gives no output.
        if (Math.abs(angle) <= 3) // Brutal threshhold
            return 0;

        // Shifting by 3 makes the output start at 0 at the dead-zone edge, so it does not jump.
        if (angle > 0)
            angle -= 3;
        else
            angle += 3;

        // 23 degrees beyond the dead zone is full scale: a wrapped angle of 14.5 gives 11.5 / 23 =
        // 0.5, and 26 or more saturates at 1.
        float a = angle / 23;

        // Saturate at -1 and 1.
        if (a > 1) a = 1;
        if (a < -1) a = -1;

        // Determine final output value. This is continuous and monotonic.
        float finalAngle = -a;

        // Transform relevant values according to mode.
        switch (mode) {
            // Each mode keeps the sign. Mode 1 expands, mapping ±1 to about ±1.718. Mode 2
            // compresses, mapping ±1 to about ±0.693. Any other mode only flips the sign.
            case 0:
                break;
            case 1:
                if (finalAngle >= 0) {
                    finalAngle = (float) Math.expm1(finalAngle);
                } else {
                    finalAngle = -(float) Math.expm1(-finalAngle);
                }
                break;
            case 2:
                if (finalAngle >= 0) {
                    finalAngle = (float) Math.log1p(finalAngle);
                } else {
                    finalAngle = -(float) Math.log1p(-finalAngle);
                }
                break;
            default:
                finalAngle = -finalAngle;
                break;
        }

        return finalAngle;
    }

    public final void setEnabled(boolean enabled) {
        if (enabled) {
            register();
        } else {
            release();
        }
    }

    // Returns at once; offset is set later by a background thread.
    public final void calibrate() {
        new Thread(new CalibrationTask(this)).start();
    }

    /**
     * Registers this listener for orientation updates.
     */
    private void register() {
        Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Rate 0 is SENSOR_DELAY_FASTEST.
        sensorManager.registerListener(this, s, 0);
    }

    /**
     * Unregisters this listener from all sensors.
     */
    private void release() {
        sensorManager.unregisterListener(this);
    }

    /* (non-Javadoc)
	 * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
	 */
    @Override
    public final void onAccuracyChanged(Sensor s, int i) {
    }

    /* (non-Javadoc)
	 * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
	 */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        // values[1] is the pitch of the orientation sensor; beyond ±90 the device counts as upside
        // down, which getMedianAngle mirrors.
        if (Math.abs(event.values[1]) < 90) {
            inverted = false;
        } else {
            inverted = true;
        }

        // Drops the oldest sample. Only the roll, values[2], enters the history.
        history[0] = history[1];
        history[1] = history[2];
        history[2] = history[3];
        history[3] = history[4];
        history[4] = event.values[2];
    }
}
