/*
 * Compound view that inflates a layout holding a Spinner, fills it from the functionNames array
 * resource and records the chosen position. The Spinner reports selections to a
 * FunctionSpinnerListener, which writes them into selectedFunction, and callers read that back
 * through getSelectedFunction.
 */
package de.cyviria.ist.spaceregler.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import de.cyviria.ist.spaceregler.R;

public class FunctionSpinner extends FrameLayout {
    
    private Spinner spinner;
    private ArrayAdapter<CharSequence> adapter;
    /**
     * Package-private so FunctionSpinnerListener can write it; stays 0 until the spinner reports a
     * selection.
     */
    int selectedFunction = 0;

    public FunctionSpinner(final Context context) {
        this(context, null);
    }

    public FunctionSpinner(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionSpinner(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.function_spinner, this);

        // In the layout editor the spinner is left unwired, so selectedFunction keeps 0 there.
        if (!isInEditMode()) {
            // get the object reference
            spinner = (Spinner) findViewById(R.id.spinner1);
            
            // set prompt title
            spinner.setPrompt(getContext().getString(R.string.trajectory).replace(":", ""));

            // create an ArrayAdapter from resource
            adapter =
                ArrayAdapter.createFromResource(getContext(), R.array.functionNames,
                    android.R.layout.simple_spinner_item);

            // set spinner layout
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // set the adapter
            spinner.setAdapter(adapter);

            spinner.setOnItemSelectedListener(new FunctionSpinnerListener(this));
        }
    }
    
    /*
     * Returns the position last reported as selected by the spinner.
     */
    public final int getSelectedFunction() {
        return selectedFunction;
    }
}
