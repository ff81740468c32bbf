/*
 * Lets a host track which scrollable pages, by position, are currently attached.
 */
package com.tornelix.social3d.ui.custom.Explore;

public interface ScrollableFragmentListener
{
    public void onFragmentAttached( final ScrollableListener page, final int position );

    public void onFragmentDetached( final ScrollableListener page, final int position );
}
