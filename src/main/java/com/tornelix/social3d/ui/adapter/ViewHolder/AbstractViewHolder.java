/*
 * Shared base type for this package's view holders; it only forwards the row view to
 * RecyclerView.ViewHolder.
 */
package com.tornelix.social3d.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {
    public AbstractViewHolder(View itemView) {
        super(itemView);
    }
}
