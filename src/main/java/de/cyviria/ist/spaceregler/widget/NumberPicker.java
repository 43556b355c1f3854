package de.cyviria.ist.spaceregler.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cyviria.ist.spaceregler.R;

import java.text.DecimalFormat;

/**
 * A view to compose a number input and display it vertically.
 * <p>
 * It supports two ways of changing the number:
 * <ul>
 * <li>tapping the increment/decrement buttons, or</li>
 * <li>long pressing the buttons for automatic increment/decrement</li>
 * </ul>
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener {

    /** Title. */
    private TextView titleView;
    /** Input field for the value. */
    private EditText valueEdit;
    /** Increment button. */
    private ImageButton incrementButton;
    /** Decrement button. */
    private ImageButton decrementButton;

    /** Integer value */
    int value;

    /**
     * incrementing and decrementing are set by a long press, cleared on ACTION_UP or ACTION_CANCEL,
     * and polled by NumberPickerRepeater.
     */
    boolean incrementing;

    boolean decrementing;

    // true by default
    private boolean integerOnly = true;

    /**
     * Milliseconds between auto-repeat steps; it shrinks while the button is held and is reset to
     * 300 afterwards.
     */
    long repeatDelay = 300;

    private final Runnable repeater = new NumberPickerRepeater(this);

    Handler handler;

    public NumberPicker(final Context context) {
        this(context, null);
    }

    public NumberPicker(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.number_picker, this);
        
        // The handler is bound to the thread that builds the view, so the repeater runs there.
        handler = new Handler();
        valueEdit = (EditText) findViewById(R.id.value);
        if (!isInEditMode()) {
            titleView = (TextView) findViewById(R.id.title);

            incrementButton = (ImageButton) findViewById(R.id.increment);
            incrementButton.setOnClickListener(this);
            incrementButton.setOnLongClickListener(this);
            incrementButton.setOnTouchListener(this);

            decrementButton = (ImageButton) findViewById(R.id.decrement);
            decrementButton.setOnClickListener(this);
            decrementButton.setOnLongClickListener(this);
            decrementButton.setOnTouchListener(this);
        }
        updateDisplay(0);
    }

    /**
     * Maps non-positive steps to decimals, one decade per 9 steps: 0 gives 0.9, -8 gives 0.1, -9
     * gives 0.09, -17 gives 0.01, -35 gives 0.0001. Below -35 the result is 0.
     */
    private static double toDisplayValue(int value) {
        double result = 0.0d;
        if (value < -35) {
            return 0.0d;
        } else {
            // Die Zehnerpotenz zur passenden Anzeige bilden
            int power = value / -9 + 1;
            // Zehnerpotenz * den Wert nach dem Dezimalpunkt
            result = Math.pow(10, -power) * value;
            // Und die Restzahl (vor dem Dezimalpunkt) hinzufügen
            result += 0.9 * power * Math.pow(10d, -(power-1));
            return result;
        }
    }

    final void updateDisplay(int value) {
        // Positive values and integer mode show the raw step; otherwise the decimal mapping is
        // used.
        if (integerOnly || value > 0) {
            this.value = value;
            valueEdit.setText(String.valueOf(value));
        } else {
            // Values of -37 and below are ignored, so -36, which displays as 0, is the lowest
            // value in decimal mode.
            if (value > -37) {
                this.value = value;
                DecimalFormat formatter = new DecimalFormat("#.####");
                valueEdit.setText(formatter.format(toDisplayValue(value)));
            }
        }
    }

    public final double getValue() {
        // Returns the same mapping that is displayed.
        return (integerOnly || value > 0) ? value : toDisplayValue(value);
    }

    public final void setValue(int v) {
        updateDisplay(v);
    }

    public final void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Does not reformat the current text; the mapping applies from the next update.
     */
    public final void enableDecimals() {
        integerOnly = false;
    }

    @Override
    public void onClick(View view) {
        if (R.id.increment == view.getId()) {
            updateDisplay(value + 1);
        } else if (R.id.decrement == view.getId()) {
            updateDisplay(value - 1);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (R.id.increment == view.getId()) {
            incrementing = true;
            // Returning true consumes the long press, so no extra click step follows on release.
            handler.post(repeater);
        } else if (R.id.decrement == view.getId()) {
            decrementing = true;
            handler.post(repeater);
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_UP or ACTION_CANCEL clears the flags; the repeater stops on its next run.
        // Returning false lets the button still detect clicks and long presses.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            incrementing = decrementing = false;
        }
        return false;
    }
}
