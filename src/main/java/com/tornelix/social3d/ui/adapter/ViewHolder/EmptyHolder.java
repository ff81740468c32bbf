/*
 * Wraps an empty-state row and exposes its empty_text TextView, so an adapter can set the message
 * shown there.
 */
package com.tornelix.social3d.ui.adapter.ViewHolder;

import android.view.View;
import android.widget.TextView;

import com.tornelix.social3d.R;

/**
 * 空布局ViewHolder
 */

public class EmptyHolder extends AbstractViewHolder {

    public TextView textView;

    public EmptyHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.empty_text);
    }
}
