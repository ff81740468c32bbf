package com.tornelix.social3d.ui.listener;

import android.support.v7.widget.RecyclerView;

/**
 * 列表项点击: the holder, its adapter position and the item there.
 */
public interface RecyclerViewOnClickListener {
    void onItemClick(RecyclerView.ViewHolder holder, int position, Object item);
}
