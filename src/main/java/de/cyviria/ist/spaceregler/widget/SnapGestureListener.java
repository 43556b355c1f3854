/*
 * Turns a fast horizontal fling on HorizontalSnapView into a move of one page, clamped to the
 * first and last page. It returns true so that SnapTouchListener skips its nearest-page snap.
 */
package de.cyviria.ist.spaceregler.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SnapGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    final HorizontalSnapView snapView;

    SnapGestureListener(final HorizontalSnapView snapView) {
        this.snapView = snapView;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
        final float velocityY) {
    
        if (e1 == null || e2 == null) {
            return false;
        }

        // A page is half the view's measured width: with a width of 1000, page 2 scrolls to x =
        // 1000.
        final int pageWidth = snapView.getMeasuredWidth() / 2;

        // A leftward fling, with velocityX below -1000 px/s and a movement of more than 5 px,
        // advances to the next page.
        if (Math.abs(e1.getX() - e2.getX()) > 5 && -velocityX > 1000) {
            snapView.currentPage =
                (snapView.currentPage < snapView.pageCount - 1) ? snapView.currentPage + 1
                        : snapView.pageCount - 1;
            snapView.smoothScrollTo(pageWidth * snapView.currentPage, 0);
            return true;
        } else if (Math.abs(e2.getX() - e1.getX()) > 5 && velocityX > 1000) {
            snapView.currentPage = (snapView.currentPage > 0) ? snapView.currentPage - 1 : 0;
            snapView.smoothScrollTo(pageWidth * snapView.currentPage, 0);
            return true;
        }
        return false;
    }
}
