/*
 * Supplies square post thumbnails to an AdapterView, sized in the constructor so that three fit
 * across the display. Each cell is a ConvertView that implements Checkable, so a list in choice
 * mode marks it by showing its flag image. getView reuses a passed-in cell, reaches its ImageView
 * through the ViewHolder stored as the tag, and loads the note's image through Picasso.
 */
package com.tornelix.social3d.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * VR帖子适配器
 */

public class VRPhotoListAdapter extends BaseAdapter {

    private Activity mContext;
    private List<Note> mNoteList=new ArrayList<>();
    private int width;

    public VRPhotoListAdapter(Activity context,List<Note> noteList){
        this.mContext = context;
        this.mNoteList=noteList;
        // Thumbnail side in pixels, computed once: the display width minus 56dp, divided by 3.
        // Example: a 1080-pixel display where dip2px returns 168 gives (1080 − 168) / 3 = 304.
        width = (Utils.getDisplayWidth(mContext)-Utils.dip2px(mContext,56))/3;
    }

    /**
     * Replaces the list without notifying, so callers call notifyDataSetChanged afterwards.
     */
    public void setNotelist(List<Note> notelist) {
        this.mNoteList = notelist;
    }

    @Override
    public int getCount() {
        return mNoteList.size();
    }

    @Override
    public Object getItem(int i) {
        return mNoteList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mNoteList.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        ConvertView convertView;
        // A null view means no cell to reuse; otherwise the view passed in is treated as a
        // ConvertView from this adapter.
        if (view == null) {
            convertView = new ConvertView(mContext);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);
        } else {
            convertView = (ConvertView) view;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Note note=mNoteList.get(i);
        String url=null;
        // A video_frame_rate of 1 picks the "000001.jpg" file name and any other value picks
        // "1.jpg".
        if(note.getVideo_frame_rate() == 1){
           url=note.getDomain()+note.getPath()+"000001.jpg";
        }else{
            url=note.getDomain()+note.getPath()+"1.jpg";
        }
        Picasso.with(mContext)
                .load(url)
                .resize(width,width)
                .centerCrop()
                .into(viewHolder.img);
        return convertView;
    }

    final class ViewHolder {
        ImageView img;
    }

    class ConvertView extends RelativeLayout implements Checkable {

        ImageView flag;

        public ConvertView(Context context) {
            super(context);
            View.inflate(context, R.layout.item_vr_photo, this);
            flag = (ImageView) findViewById(R.id.flag);
        }

        @Override
        public boolean isChecked() {
            // The checked state lives only in the flag's visibility; unchecking uses INVISIBLE, so
            // the flag keeps its space in the layout.
            return flag.getVisibility()==View.VISIBLE;
        }

        @Override
        public void setChecked(boolean checked) {
            if(checked){
                flag.setVisibility(View.VISIBLE);
            }else{
                flag.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void toggle() {

        }

    }
}
