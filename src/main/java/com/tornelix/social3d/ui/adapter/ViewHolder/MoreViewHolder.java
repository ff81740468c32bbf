/*
 * Holds the single text view of a "more" row, looked up once by R.id.explore_search_result_more
 * when the holder is built, so binding code can set it directly.
 */
package com.tornelix.social3d.ui.adapter.ViewHolder;

import android.view.View;
import android.widget.TextView;

import com.tornelix.social3d.R;

public class MoreViewHolder extends AbstractViewHolder {
    public TextView textView;

    public MoreViewHolder(View itemView) {
        super(itemView);
        this.textView = (TextView)itemView.findViewById(R.id.explore_search_result_more);
    }
}
