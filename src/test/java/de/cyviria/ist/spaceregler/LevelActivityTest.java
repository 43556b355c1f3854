/*
 * Robolectric tests for the level screen, reached from home through the level selector. They check
 * which gain pickers each mode shows, how a picker steps on click and long press, and what extras
 * the start button sends. They also check each mode's info dialog and the text drawn on the pole
 * and Bode plots. Helpers click through the real activity chain and press picker buttons a given
 * number of times. A plot is read by drawing its view onto a bitmap canvas and joining the text
 * the shadow canvas recorded.
 */
package de.cyviria.ist.spaceregler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import de.cyviria.ist.spaceregler.widget.NumberPicker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // records drawn text, so the plots can be read
public class LevelActivityTest {

    /**
     * visiblePickers reports the resource names of these IDs, in this order.
     */
    private static final int[] PICKERS = { R.id.sensor_acc, R.id.k1, R.id.k2, R.id.l1, R.id.l2,
            R.id.kp, R.id.v, R.id.m };
    /**
     * Same order as the mode numbers 0, 1, 3, 5 and the info texts the tests pair with them.
     */
    private static final int[] MODE_BUTTONS = { R.id.sensor, R.id.feedback, R.id.observer,
            R.id.loop_shaping };

    /** Home › play › the selector's button for the given mode. */
    private static LevelActivity openLevel(final int button) {
        final HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.play).performClick();
        final LevelSelectorActivity selector = Robolectric.buildActivity(
                LevelSelectorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Each mode button starts LevelActivity with its mode in the extras. The whole chain is
        // rebuilt on every call, so each level starts with untouched pickers.
        selector.findViewById(button).performClick();
        return Robolectric.buildActivity(LevelActivity.class,
                shadowOf(selector).getNextStartedActivity()).setup().get();
    }

    private static NumberPicker picker(final Activity activity, final int id) {
        return (NumberPicker) activity.findViewById(id);
    }

    private static void press(final Activity activity, final int pickerId, final int buttonId,
            final int times) {
        for (int i = 0; i < times; i++) {
            // The picker is looked up first because every picker holds increment and decrement
            // buttons with the same IDs.
            picker(activity, pickerId).findViewById(buttonId).performClick();
        }
    }

    private static Intent clickAndGetStarted(final Activity activity, final int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String drawnText(final Activity plot) {
        // The bitmap only gives the canvas a surface to draw on. In legacy graphics mode the
        // shadow canvas records every drawText call.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        ((ViewGroup) plot.findViewById(android.R.id.content)).getChildAt(0).draw(canvas);
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            // Joined with spaces so tests can look for labels and coordinates with contains.
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append(' ');
        }
        return text.toString();
    }

    private static String visiblePickers(final Activity activity) {
        final StringBuilder shown = new StringBuilder();
        for (final int id : PICKERS) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.append(activity.getResources().getResourceEntryName(id)).append(' ');
            }
        }
        // trim drops the trailing space, so three shown pickers read as "k1 k2 v".
        return shown.toString().trim();
    }

    /**
     * Native graphics and a 360dp-wide xhdpi screen make layout measure real widths, which the
     * last assertion compares. Both annotations override the class's legacy mode for this test
     * only.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectorOpensEachModeWithItsPickers() {
        // The mode extras the four buttons send. Mode 4 is the observer with its hybrid box
        // checked, as a later test shows.
        final int[] modes = { 0, 1, 3, 5 };
        final String[] pickers = { "sensor_acc", "k1 k2 v", "k1 k2 l1 l2 v", "kp v m" };
        for (int i = 0; i < MODE_BUTTONS.length; i++) {
            final LevelActivity level = openLevel(MODE_BUTTONS[i]);
            assertEquals(modes[i], level.getIntent().getIntExtra("mode", -1));
            assertEquals(pickers[i], visiblePickers(level));
        }

        // the observer's hybrid shows six pickers, more than a narrow screen holds in one row
        final LevelActivity hybrid = openLevel(R.id.observer);
        ((CheckBox) hybrid.findViewById(R.id.hybrid)).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertEquals("sensor_acc k1 k2 l1 l2 v", visiblePickers(hybrid));
        // Only k1 and v are compared: however the six pickers are laid out, these two must come
        // out equally wide.
        assertEquals(picker(hybrid, R.id.k1).getWidth(), picker(hybrid, R.id.v).getWidth());
    }

    @Test
    public void pickersChangeByClickAndLongPress() {
        final LevelActivity level = openLevel(R.id.feedback);
        final NumberPicker k1 = picker(level, R.id.k1);
        // Two steps up and one down leave the value one net step up, at 2.
        press(level, R.id.k1, R.id.increment, 2);
        press(level, R.id.k1, R.id.decrement, 1);
        assertEquals(2.0, k1.getValue(), 0);

        final View increment = k1.findViewById(R.id.increment);
        // A long press steps once straight away, to 3.
        increment.performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3.0, k1.getValue(), 0);
        // While the button is held, stepping repeats: 570 more ms of main looper time bring two
        // further steps, to 5.
        ShadowLooper.idleMainLooper(290, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(280, TimeUnit.MILLISECONDS);
        assertEquals(5.0, k1.getValue(), 0);
        // The release stops the repeat, so two more seconds leave the value at 5. The text field
        // shows it without decimals.
        increment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(5.0, k1.getValue(), 0);
        assertEquals("5", ((EditText) k1.findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void mTakesDecimalsBelowOne() {
        final LevelActivity level = openLevel(R.id.loop_shaping);
        // The tolerance allows for decimal steps not being exact in binary. Two presses reach 0.8,
        // and eight more reach 0.09, so m keeps stepping by finer amounts as it falls below one.
        press(level, R.id.m, R.id.decrement, 2);
        assertEquals(0.8, picker(level, R.id.m).getValue(), 1e-9);
        press(level, R.id.m, R.id.decrement, 8);
        assertEquals(0.09, picker(level, R.id.m).getValue(), 1e-9);
        // kp is not floored at zero: two steps down reach -1.
        press(level, R.id.kp, R.id.decrement, 2);
        assertEquals(-1.0, picker(level, R.id.kp).getValue(), 0);
    }

    @Test
    public void spinnerAndHybridReachTheGame() {
        final LevelActivity level = openLevel(R.id.observer);
        final Spinner spinner = (Spinner) level.findViewById(R.id.spinner1);
        // Spinner position 4 comes through as the difficulty extra.
        spinner.setSelection(4);
        ShadowLooper.idleMainLooper();
        ((CheckBox) level.findViewById(R.id.hybrid)).setChecked(true);
        // Checking the hybrid box shows the tilt picker, which the observer alone hides.
        assertEquals(View.VISIBLE, level.findViewById(R.id.sensor_acc).getVisibility());

        final Bundle extras = clickAndGetStarted(level, R.id.start).getExtras();
        assertEquals(4, extras.getInt("difficulty"));
        // The hybrid turns the observer's mode 3 into mode 4, and the untouched tilt picker sends
        // 5.
        assertEquals(4, extras.getInt("mode"));
        assertEquals(5.0, extras.getDouble("sensor_acc"), 0);
    }

    @Test
    public void infoShowsTheModesText() {
        final int[] texts = { R.string.info_manual, R.string.info_feedback, R.string.info_observer,
                R.string.info_loopshaping };
        for (int i = 0; i < MODE_BUTTONS.length; i++) {
            final LevelActivity level = openLevel(MODE_BUTTONS[i]);
            // Each info dialog uses a custom layout whose first child holds the mode's text.
            level.findViewById(R.id.info).performClick();
            final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertTrue(shadowOf(dialog).getView().findViewById(R.id.layout_root) != null);
            assertEquals(level.getString(texts[i]), ((TextView)
                    ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0))
                    .getText().toString());
        }
    }

    /**
     * The hybrid box is set before the plot button is clicked, so the plot intent carries that
     * choice.
     */
    private static String plotPoles(final LevelActivity level, final boolean hybrid) {
        ((CheckBox) level.findViewById(R.id.hybrid)).setChecked(hybrid);
        final Intent intent = clickAndGetStarted(level, R.id.ibPlot);
        assertEquals(PolePlotActivity.class.getName(), intent.getComponent().getClassName());
        final PolePlotActivity plot = Robolectric.buildActivity(PolePlotActivity.class, intent)
                .setup().get();
        return drawnText(plot);
    }

    /** State feedback with k1 = 2 and k2 = 3 has its closed-loop poles at -1 and -2. */
    private static void assertFeedbackPoles(final boolean hybrid) {
        final LevelActivity feedback = openLevel(R.id.feedback);
        // k1 one step to 2 and k2 two steps to 3. With acceleration -k1 x - k2 x', the
        // characteristic polynomial is s² + 3s + 2 = (s + 1)(s + 2), and each pole is drawn as
        // (real|imaginary).
        press(feedback, R.id.k1, R.id.increment, 1);
        press(feedback, R.id.k2, R.id.increment, 2);
        final String poles = plotPoles(feedback, hybrid);
        assertTrue(poles, poles.contains("Pole geschlossener Kreis"));
        assertTrue(poles, poles.contains("(-1|0)") && poles.contains("(-2|0)"));
    }

    @Test
    public void plotShowsPolesOfTheChosenGains() {
        assertFeedbackPoles(false);

        final LevelActivity observer = openLevel(R.id.observer);
        // One step on each observer gain gives a complex error pair, drawn as (-1|1) and (-1|-1).
        press(observer, R.id.l1, R.id.increment, 1);
        press(observer, R.id.l2, R.id.increment, 1);
        final String errorDynamics = plotPoles(observer, false);
        assertTrue(errorDynamics, errorDynamics.contains("Pole Fehlerdynamik"));
        assertTrue(errorDynamics, errorDynamics.contains("(-1|1)")
                && errorDynamics.contains("(-1|-1)"));
    }

    @Test
    public void hybridPlotKeepsThePolesOfItsMode() {
        // The hybrid form of the feedback mode must still plot the feedback screen's closed-loop
        // poles.
        assertFeedbackPoles(true);
    }

    @Test
    public void loopShapingHasNoHybridBox() {
        final LevelActivity level = openLevel(R.id.loop_shaping);
        // GONE rather than INVISIBLE, so the missing box takes no room in the layout.
        assertEquals(View.GONE, level.findViewById(R.id.hybrid).getVisibility());
    }

    @Test
    public void loopShapingPlotShowsTheBodeResponse() {
        final LevelActivity level = openLevel(R.id.loop_shaping);
        // v one step up. The expected figures are matched exactly as the Bode plot prints them,
        // two decimals and all.
        press(level, R.id.v, R.id.increment, 1);
        final Intent intent = clickAndGetStarted(level, R.id.ibPlot);
        assertEquals(BodePlotActivity.class.getName(), intent.getComponent().getClassName());
        final BodePlotActivity plot = Robolectric.buildActivity(BodePlotActivity.class, intent)
                .setup().get();
        final String text = drawnText(plot);
        assertTrue(text, text.contains("1.16") && text.contains("Φr=19.12"));
    }
}
