/*
 * Caches the five child views of one row (a circular head photo, a text label, a container layout,
 * an image button and a recommend image) so binding code can set them without repeated lookups.
 * All lookups happen once in the constructor, and an id missing from the inflated layout leaves
 * its field null.
 */
package com.tornelix.social3d.ui.adapter.ViewHolder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelix.social3d.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class RecomendViewHolder extends AbstractViewHolder {
    public CircleImageView imageView;
    public TextView textView;
    public RelativeLayout relativeLayout;
    public ImageButton imageButton;
    public ImageView recommend;

    public RecomendViewHolder(View itemView) {
        super(itemView);
        this.imageView = (CircleImageView)itemView.findViewById(R.id.head_photo);
        this.textView = (TextView)itemView.findViewById(R.id.textView);
        this.relativeLayout = (RelativeLayout)itemView.findViewById(R.id.re_user);
        this.imageButton = (ImageButton)itemView.findViewById(R.id.imageButton);
        this.recommend = (ImageView)itemView.findViewById(R.id.recommend);
    }
}
