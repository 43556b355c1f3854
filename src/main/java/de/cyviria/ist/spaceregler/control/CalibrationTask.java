package de.cyviria.ist.spaceregler.control;

/**
 * This runnable class takes the current median angle of the sensor as its offset, retrying
 * until a non-zero value is read.
 */
final class CalibrationTask implements Runnable {

    final TiltSensor sensor;

    /**
     * Creates the calibration task.
     * @param tiltSensor the sensor to calibrate
     */
    CalibrationTask(TiltSensor tiltSensor) {
        this.sensor = tiltSensor;
    }

    @Override
    public final void run() {
        // The history starts as zeros, so the median stays 0 until samples arrive. The loop
        // retries every 10 ms and keeps going while the reading is exactly 0.
        while (sensor.offset == 0) {
            sensor.offset = sensor.getMedianAngle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt only prints the trace; the loop continues.
                e.printStackTrace();
            }
        }
    }

}
