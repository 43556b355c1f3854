package de.cyviria.ist.spaceregler.widget;

import android.view.MotionEvent;
import android.view.View;

final class SnapTouchListener implements View.OnTouchListener {
    
    final HorizontalSnapView snapView;

    SnapTouchListener(final HorizontalSnapView view) {
        this.snapView = view;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // Flings are handled by the gesture detector first; any other release snaps to the nearest
        // page.
        if (snapView.gestureDetector.onTouchEvent(event)) {
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            final int currentX = snapView.getScrollX();
            final int pageWidth = view.getMeasuredWidth() / 2;

            // Pages are half the view wide, and adding half a page rounds to the nearest one: with
            // a page width of 500, scrollX 760 gives (760 + 250) / 500 = 2.
            snapView.currentPage = (currentX + pageWidth / 2) / pageWidth;
            final int newX = snapView.currentPage * pageWidth;

            snapView.smoothScrollTo(newX, 0);
            return true;
        }
        return false;
    }
}
