package com.tornelix.social3d.ui.custom.Explore;

import android.support.v4.app.Fragment;

/**
 * A page of a pager whose host asks it whether a touch should go to its own scrolling content.
 */
public abstract class BaseViewPagerFragment extends Fragment implements ScrollableListener {
}
