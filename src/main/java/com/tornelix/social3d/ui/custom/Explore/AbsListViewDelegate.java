/*
 * Decides whether a touch on a RecyclerView should count as a pull gesture. It counts when the
 * list has no adapter or no items, or when the touch lands inside the list's on-screen bounds
 * while the list sits at its very top. isViewBeingDragged turns the raw screen touch into
 * view-local coordinates and defers to isReadyForPull.
 */
package com.tornelix.social3d.ui.custom.Explore;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class AbsListViewDelegate implements ViewDelegate {

    /**
     * Both buffers are reused on every call, so a touch check allocates nothing.
     */
    private final int[] mViewLocationResult = new int[2];
    private final Rect mRect = new Rect();

    public boolean isViewBeingDragged(MotionEvent event, RecyclerView view) {
        boolean result = false;
        // With nothing to scroll, any touch counts, even one outside the view.
        if (view.getAdapter() == null || view.getAdapter().getItemCount() == 0) {
            result = true;
        } else {
            view.getLocationOnScreen(mViewLocationResult);

            int left = mViewLocationResult[0];
            int top = mViewLocationResult[1];

            mRect.set(left, top, left + view.getWidth(), top + view.getHeight());

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            // Touches outside the list's screen rectangle stay false. A touch inside is passed on
            // relative to the view's top-left corner, so raw (150, 400) on a view at (100, 300)
            // becomes (50, 100).
            if (mRect.contains(x, y)) {
                result = isReadyForPull(view, x - mRect.left, y - mRect.top);
            }
        }
        return result;
    }

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        boolean result = false;

        RecyclerView recyclerView = (RecyclerView) view;
        if (recyclerView.getAdapter().getItemCount() == 0) {
            result = true;
        }

        /*
         * Check that we have been scrolled to the top of the list (the first
		 * fully/partly visible item is position 0, and the top of the
		 * first child is not above the top padding of the RecyclerView).
		 */

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The cast also holds for grid lists because GridLayoutManager extends
        // LinearLayoutManager. For an empty list this is RecyclerView.NO_POSITION, so the true set
        // above is kept.
        final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItem == 0) {
            final View firstVisibleChild = recyclerView.getChildAt(0);
            result = firstVisibleChild != null && firstVisibleChild.getTop() >= recyclerView.getPaddingTop();
        }
        return result;
    }
}
