/*
 * Runs on the picker's Handler while a button is long pressed, stepping the value by one and
 * reposting itself. The delay shrinks by 10 ms per step from 300 down to 50, which it reaches
 * after 25 steps, and is reset to 300 once both flags are cleared.
 */
package de.cyviria.ist.spaceregler.widget;

final class NumberPickerRepeater implements Runnable {

    final NumberPicker picker;

    NumberPickerRepeater(final NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        if (picker.incrementing) {
            picker.updateDisplay(picker.value + 1);
            if (picker.repeatDelay > 50) {
                picker.repeatDelay -= 10;
            }
            picker.handler.postDelayed(this, picker.repeatDelay);
        } else if (picker.decrementing) {
            picker.updateDisplay(picker.value - 1);
            if (picker.repeatDelay > 50) {
                picker.repeatDelay -= 10;
            }
            picker.handler.postDelayed(this, picker.repeatDelay);
        } else {
        	// Repeater endet, Verzögerung zurücksetzen
            picker.repeatDelay = 300;
        }
    }
}
