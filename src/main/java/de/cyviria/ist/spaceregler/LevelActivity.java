/*
 * Lets the user set controller parameters for one mode, then launches the simulation, a pole or
 * Bode plot, or an info dialog. The mode comes from the starting intent. onCreate binds the number
 * pickers, sets their initial values and shows the ones that mode needs. buildArguments reads
 * every picker into a Bundle that startClick and plotClick pass on. When the simulation returns,
 * onActivityResult shows the score if the run ended with RESULT_OK, then opens the highscore table
 * with the same arguments.
 */
package de.cyviria.ist.spaceregler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import de.cyviria.ist.spaceregler.graphics.GraphicsActivity;
import de.cyviria.ist.spaceregler.highscore.HighscoreActivity;
import de.cyviria.ist.spaceregler.widget.FunctionSpinner;
import de.cyviria.ist.spaceregler.widget.NumberPicker;

public class LevelActivity extends Activity {
    /**
     * Mode chosen in LevelSelectorActivity: 0, 1, 3 or 5. It is 0 when the intent has no extras.
     */
    private int mode = 0;
    /**
     * Shared request code for the simulation; onActivityResult compares the returned code against
     * it.
     */
    private static int requestCode = 0;

    private NumberPicker kpPicker;
    private NumberPicker vPicker;
    private NumberPicker mPicker;
    /**
     * Package-private so that HybridCheckListener can show or hide it.
     */
    NumberPicker sensorAccPicker;
    private NumberPicker k1Picker;
    private NumberPicker k2Picker;
    private NumberPicker l1Picker;
    private NumberPicker l2Picker;
    private FunctionSpinner functionSpinner;
    private ImageButton plotButton;
    private CheckBox hybridCheckBox;

    /**
     * Packs every picker value, visible or not, so the receiving activity can read any key it
     * needs.
     */
    private Bundle buildArguments() {
        final Bundle extras = new Bundle();

        extras.putDouble("sensor_acc", sensorAccPicker.getValue());
        extras.putDouble("k1", k1Picker.getValue());
        extras.putDouble("k2", k2Picker.getValue());
        extras.putDouble("l1", l1Picker.getValue());
        extras.putDouble("l2", l2Picker.getValue());
        extras.putDouble("kp", kpPicker.getValue());
        extras.putDouble("m", mPicker.getValue());
        extras.putDouble("v", vPicker.getValue());

        // Hybrid runs are sent with mode + 1, so 1 becomes 2 and 3 becomes 4.
        if (hybridCheckBox.isChecked()) {
            extras.putInt("mode", mode + 1);
        } else {
            extras.putInt("mode", mode);
        }

        extras.putInt("difficulty", functionSpinner.getSelectedFunction());

        return extras;
    }

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState Standard parameter.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level);

        if (getIntent().getExtras() != null) {
            // getInt yields 0 when the key is absent, which selects mode 0.
            mode = getIntent().getExtras().getInt("mode");
        }

        // Sensor acceleration starts at 5 and the other pickers start at 1; only m accepts
        // decimals.
        sensorAccPicker = (NumberPicker) findViewById(R.id.sensor_acc);
        sensorAccPicker.setTitle(getText(R.string.acceleration));
        sensorAccPicker.setValue(5);

        k1Picker = (NumberPicker) findViewById(R.id.k1);
        k1Picker.setTitle(getText(R.string.k1));
        k1Picker.setValue(1);

        k2Picker = (NumberPicker) findViewById(R.id.k2);
        k2Picker.setTitle(getText(R.string.k2));
        k2Picker.setValue(1);

        l1Picker = (NumberPicker) findViewById(R.id.l1);
        l1Picker.setTitle(getText(R.string.l1));
        l1Picker.setValue(1);

        l2Picker = (NumberPicker) findViewById(R.id.l2);
        l2Picker.setTitle(getText(R.string.l2));
        l2Picker.setValue(1);

        kpPicker = (NumberPicker) findViewById(R.id.kp);
        kpPicker.setTitle(getText(R.string.kp));
        kpPicker.setValue(1);

        vPicker = (NumberPicker) findViewById(R.id.v);
        vPicker.setTitle(getText(R.string.v));
        vPicker.setValue(1);

        mPicker = (NumberPicker) findViewById(R.id.m);
        mPicker.setTitle(getText(R.string.m));
        mPicker.setValue(1);
        mPicker.enableDecimals();

        functionSpinner = (FunctionSpinner) findViewById(R.id.fsFunction);
        plotButton = (ImageButton) findViewById(R.id.ibPlot);
        hybridCheckBox = (CheckBox) findViewById(R.id.hybrid);
        hybridCheckBox.setOnCheckedChangeListener(new HybridCheckListener(this));

        // Only visibility is changed here, so pickers not named for a mode keep the visibility
        // their layout gives them. Mode 0 also hides the hybrid box and the plot button.
        switch (mode) {
        case 0:
            hybridCheckBox.setVisibility(CheckBox.GONE);
            sensorAccPicker.setVisibility(NumberPicker.VISIBLE);
            plotButton.setVisibility(NumberPicker.INVISIBLE);
            break;
        case 1: // Zustandsrückführung
            k1Picker.setVisibility(NumberPicker.VISIBLE);
            k2Picker.setVisibility(NumberPicker.VISIBLE);
            vPicker.setVisibility(NumberPicker.VISIBLE);
            break;
        case 3: // Beobachter
            k1Picker.setVisibility(NumberPicker.VISIBLE);
            k2Picker.setVisibility(NumberPicker.VISIBLE);
            vPicker.setVisibility(NumberPicker.VISIBLE);
            l1Picker.setVisibility(NumberPicker.VISIBLE);
            l2Picker.setVisibility(NumberPicker.VISIBLE);
            break;
        case 5: // Loop Shaping, which has no hybrid variant
            hybridCheckBox.setVisibility(CheckBox.GONE);
            kpPicker.setVisibility(NumberPicker.VISIBLE);
            mPicker.setVisibility(NumberPicker.VISIBLE);
            vPicker.setVisibility(NumberPicker.VISIBLE);
            break;
        }
    }

    /**
     * Launches a {@link GraphicsActivity} for output of the simulation.
     *
     * @param view The originating view.
     */
    public void startClick(final View view) {
        // startActivityForResult makes the simulation's result come back to onActivityResult.
        final Intent intent = new Intent(this, GraphicsActivity.class);
        intent.putExtras(buildArguments());

        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The score is read only for this activity's request code and a successful finish; other
        // results skip the toast.
        if (requestCode == LevelActivity.requestCode) {
            if (resultCode == RESULT_OK) {
                final int score = data.getExtras().getInt(GraphicsActivity.EXTRA_SCORE);
                Toast.makeText(getApplicationContext(),
                        "Last score was: " + score, Toast.LENGTH_SHORT).show();
            }
        }

        // Runs after every result, successful or not, and opens the highscore table with the
        // current parameters.
        final Intent intent = new Intent(this, HighscoreActivity.class);
        intent.putExtras(buildArguments());
        startActivity(intent);
    }

    public void plotClick(final View view) {
        // A plain Intent remains for mode 0, which has no plot; onCreate makes its plot button
        // invisible.
        Intent intent = new Intent();

        // Modes 1 and 3 plot poles, and mode 5 plots the Bode diagram. The hybrid variants only
        // add the tilt sensor as an input and keep the same poles, so the plot gets the field
        // mode, without the hybrid + 1.
        if (mode == 1 || mode == 3) {
            intent = new Intent(this, PolePlotActivity.class);
        } else if (mode == 5) {
            intent = new Intent(this, BodePlotActivity.class);
        }

        intent.putExtras(buildArguments());
        // Example: feedback with the box checked gets 2 from buildArguments, then 1 from this put.
        intent.putExtra("mode", mode);
        startActivity(intent);
    }

    /**
     * Reacts to a button press to display additional information about the
     * selected mode.
     *
     * @param view
     */
    public void infoClick(final View view) {
        // Stays null for a mode without a case, and the dialog is then built with no custom view.
        View dialogView = null;
        switch (mode) {
        case 0:
            final LayoutInflater manualInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            dialogView = manualInflater.inflate(R.layout.info_manual_layout,
                    (ViewGroup) findViewById(R.id.layout_root));
            break;
        case 1:
            final LayoutInflater feedbackInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            dialogView = feedbackInflater.inflate(
                    R.layout.info_feedback_layout,
                    (ViewGroup) findViewById(R.id.layout_root));
            break;
        case 3:
            final LayoutInflater observerInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            dialogView = observerInflater.inflate(
                    R.layout.info_observer_layout,
                    (ViewGroup) findViewById(R.id.layout_root));
            break;
        case 5:
            final LayoutInflater shapingInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            dialogView = shapingInflater.inflate(
                    R.layout.info_loopshaping_layout,
                    (ViewGroup) findViewById(R.id.layout_root));
            break;
        }

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(dialogView);
        final AlertDialog dialog = alertDialog.create();
        // The OK button only dismisses the dialog, through LevelDismissListener.
        dialog.setButton(getText(android.R.string.ok),
                new LevelDismissListener(this));
        dialog.show();
    }
}
