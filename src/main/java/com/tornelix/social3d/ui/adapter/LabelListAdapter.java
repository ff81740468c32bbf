/*
 * Backs a list view with one text row per label, showing each label's name. The list is held by
 * reference, so the rows follow whatever list was last passed to the constructor or to
 * setLabelList.
 */
package com.tornelix.social3d.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.Label;

import java.util.List;

/**
 * 标签列表: one row with the name of each label.
 */
public class LabelListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<Label> mLabelList;

    public LabelListAdapter(Activity context, List<Label> labelList) {
        this.mContext = context;
        this.mLabelList = labelList;
    }

    public void setLabelList(List<Label> labelList) {
        // Only swaps the reference. The caller must call notifyDataSetChanged for a visible list
        // to redraw with the new labels.
        this.mLabelList = labelList;
    }

    @Override
    public int getCount() {
        return mLabelList.size();
    }

    @Override
    public Object getItem(int i) {
        return mLabelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is the row position, because labels here carry no id of their own.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as it is, and only its text is reset below.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_label, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.label_name)).setText(mLabelList.get(i).getName());
        return view;
    }
}
