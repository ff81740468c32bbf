package com.tornelix.social3d.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 适配器基类: hands the clicks of a row's views on to one listener, with the row's position.
 */
public abstract class ClickRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setOnItemClick is called.
     */
    protected OnItemClickListener OnItemClick;

    public interface OnItemClickListener {
        void OnClick(View view, int position);
    }

    /**
     * A later call replaces the listener; there is one listener per adapter.
     */
    public void setOnItemClick(OnItemClickListener click) {
        OnItemClick = click;
    }

    /**
     * Empty, so subclasses do the binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
