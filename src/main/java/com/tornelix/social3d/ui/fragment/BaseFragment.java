package com.tornelix.social3d.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 碎片基类
 */
public abstract class BaseFragment extends Fragment {
}
