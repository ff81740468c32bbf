/*
 * A page answers whether a touch event counts as dragging its content.
 */
package com.tornelix.social3d.ui.custom.Explore;

import android.view.MotionEvent;

public interface ScrollableListener
{
    public boolean isViewBeingDragged( MotionEvent event );
}
