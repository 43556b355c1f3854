/*
 * Forwards each spinner selection into the owning FunctionSpinner's selectedFunction. When nothing
 * is selected it does nothing, so the last position is kept.
 */
package de.cyviria.ist.spaceregler.widget;

import android.view.View;
import android.widget.AdapterView;

public final class FunctionSpinnerListener implements AdapterView.OnItemSelectedListener {
    
    final FunctionSpinner spinner;

    public FunctionSpinnerListener(final FunctionSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int pos,
        final long id) {
        spinner.selectedFunction = pos;
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {

    }
}
