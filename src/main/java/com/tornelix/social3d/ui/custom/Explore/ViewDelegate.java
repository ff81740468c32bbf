/*
 * Decides if a view, touched at local x and y, is ready for a pull.
 */
package com.tornelix.social3d.ui.custom.Explore;

import android.view.View;

public interface ViewDelegate {


    public boolean isReadyForPull( View view, float x, float y );
}
