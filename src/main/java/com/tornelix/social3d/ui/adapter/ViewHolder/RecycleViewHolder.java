/*
 * Wraps a row that contains a nested RecyclerView, found once by the explore_search_result_recycle
 * id and exposed as a public field.
 */
package com.tornelix.social3d.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tornelix.social3d.R;

public class RecycleViewHolder extends AbstractViewHolder {

    public RecyclerView recyclerView;

    public RecycleViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.explore_search_result_recycle);
    }
}
