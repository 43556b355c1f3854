package de.cyviria.ist.spaceregler;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the Bode plot for the kp, v and m values handed in as intent extras.
 */
public class BodePlotActivity extends Activity {
    private BodePlotView bodePlot;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState Standard parameter.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bodePlot = new BodePlotView(this, this);
        setContentView(bodePlot);

        // get the given configuration
        final Bundle extras = getIntent().getExtras();
        // The response is computed only when extras were passed; a missing key reads as 0.
        if (extras != null) {
            final double kp = extras.getDouble("kp", 0);
            final double v = extras.getDouble("v", 0);
            final double m = extras.getDouble("m", 0);

            // draw the plot
            bodePlot.computeResponse(kp, v, m);
        }
    }
}
