package com.tornelix.social3d.ui.listener;

import android.support.v7.widget.RecyclerView;

/**
 * 分组列表项点击: the holder, its adapter position, its section and the item there.
 */
public interface RVSectionOnClickListener {
    void onItemClick(RecyclerView.ViewHolder holder, int position, int section, Object item);
}
