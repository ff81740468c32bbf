/*
 * Caches the text, image and container layout of a title row, found by id once in the constructor
 * so an adapter can set them on each bind without repeated lookups. It uses the same
 * R.id.textView3 id as SearchContentViewHolder.
 */
package com.tornelix.social3d.ui.adapter.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelix.social3d.R;

public class TitleViewHolder extends AbstractViewHolder {
    public TextView textView;
    public ImageView imagview;
    public RelativeLayout relativeLayout;

    public TitleViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.textView3);
        imagview = (ImageView) itemView.findViewById(R.id.imageView6);
        relativeLayout = (RelativeLayout) itemView.findViewById(R.id.explore_search_title);
    }
}
