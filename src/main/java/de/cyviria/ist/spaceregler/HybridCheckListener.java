/*
 * Ties the sensor acceleration picker of a LevelActivity to the hybrid check box. The picker is
 * visible while the box is checked and GONE otherwise, so it takes no layout space when the box is
 * cleared.
 */
package de.cyviria.ist.spaceregler;

import android.widget.CompoundButton;

import de.cyviria.ist.spaceregler.widget.NumberPicker;

final class HybridCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LevelActivity activity;

    HybridCheckListener(final LevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {
        if (isChecked) {
            activity.sensorAccPicker.setVisibility(NumberPicker.VISIBLE);
        } else {
            activity.sensorAccPicker.setVisibility(NumberPicker.GONE);
        }
    }
}
