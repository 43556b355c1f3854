/*
 * Horizontal scroller that lays its pages out in one inner LinearLayout between two blank spacers.
 * Touches go to SnapTouchListener and flings to SnapGestureListener, which read pageCount and set
 * currentPage to snap the scroll position to a page. Pages added through addView are sized 150 dp
 * square and slotted in before the trailing spacer, with a gap view between neighbors.
 */
package de.cyviria.ist.spaceregler.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HorizontalSnapView extends HorizontalScrollView {
    
    int pageCount = 0;
    int currentPage = 0;
    private int sidePadding = 0;
    private LinearLayout container;
    GestureDetector gestureDetector;

    public HorizontalSnapView(final Context context) {
        this(context, null);
    }

    public HorizontalSnapView(final Context context, final AttributeSet attr) {
        super(context, attr);
        
        gestureDetector = new GestureDetector(new SnapGestureListener(this));
        
        container = new LinearLayout(getContext());
        container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);

        super.setOnTouchListener(new SnapTouchListener(this));
        sidePadding = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // The side padding is half of what remains after 300 dp is taken from the screen width: a
        // 1080 px screen at density 3 gives (1080 - 900) / 2 = 90.
        sidePadding = (sidePadding - dpToPx(300)) / 2;
        super.addView(container);
        
        // First and last views that center single view in HorizontalStrip
        final int width = dpToPx(75);
        final View first = new View(getContext());
        final View last = new View(getContext());
        // Both spacers share one params object that is 75 dp plus the side padding wide.
        final LayoutParams params = new LayoutParams(width + sidePadding, width);
        first.setLayoutParams(params);
        last.setLayoutParams(params);
        container.addView(first);
        container.addView(last);
    }
    
    private int dpToPx(final float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 75 dp at density 1.5 gives 112.5
        // + 0.5, cut to 113.
        return (int) (dp * scale + 0.5f);
    }
    
    @Override
    public void addView(final View child) {
        addView(child, null);
    }
    
    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        final int width = dpToPx(150);
        // Any passed params are replaced, so every page becomes a square of 150 dp.
        child.setLayoutParams(new LayoutParams(width, width));

        // Add spacing between views
        if (pageCount > 0) {
            final LayoutParams paddingParams = new LayoutParams(
                    sidePadding, width);
            final View padding = new View(getContext());
            padding.setLayoutParams(paddingParams);
            // Index childCount - 1 is just before the trailing spacer, so the gap lands after the
            // current last page.
            container.addView(padding, container.getChildCount() - 1);
        }

        container.addView(child, container.getChildCount() - 1);
        pageCount++;
    }
}
