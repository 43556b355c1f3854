/*
 * Closes the info dialog shown from HomeActivity when its OK button is pressed, whatever button
 * index arrives.
 */
package de.cyviria.ist.spaceregler;

import android.content.DialogInterface;

final class HomeDismissListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    HomeDismissListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
