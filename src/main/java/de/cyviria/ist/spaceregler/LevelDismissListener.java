/*
 * Closes a level info dialog when its OK button is pressed, whatever button index arrives.
 */
package de.cyviria.ist.spaceregler;

import android.content.DialogInterface;

final class LevelDismissListener implements DialogInterface.OnClickListener {
    final LevelActivity activity;

    LevelDismissListener(final LevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
