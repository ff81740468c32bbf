/*
 * Caches the text view and container layout of one row so binding code can fill them directly;
 * both are looked up once by id when the holder is built.
 */
package com.tornelix.social3d.ui.adapter.ViewHolder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelix.social3d.R;

public class SearchContentViewHolder extends AbstractViewHolder {
    private TextView textView1;
    public TextView textView2;
    public RelativeLayout layout;

    public SearchContentViewHolder(View itemView) {
        super(itemView);
        this.textView2 = (TextView)itemView.findViewById(R.id.textView3);
        this.layout = (RelativeLayout)itemView.findViewById(R.id.history);
    }
}
