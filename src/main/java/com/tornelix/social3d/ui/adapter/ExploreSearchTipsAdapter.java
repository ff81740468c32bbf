/*
 * Lists label suggestions as text rows, one per Label in mData, and sends a tap on a row's text,
 * with its position, to the inherited OnItemClick listener. Every position reports type 1, and
 * onCreateViewHolder always returns a SearchContentViewHolder on the text-row layout.
 */
package com.tornelix.social3d.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.Label;
import com.tornelix.social3d.ui.adapter.ViewHolder.SearchContentViewHolder;

import java.util.List;

public class ExploreSearchTipsAdapter extends ClickRecycleViewAdapter {
    private List<Label> mData;
    private Context mContext;
    /**
     * This field is static but not final. onBindViewHolder binds only rows whose type matches 0x1,
     * so rows get bound only while this field holds 1.
     */
    private static int TYPE_TIPS = 0x1;
    private LayoutInflater minflater;

    public ExploreSearchTipsAdapter(Context context, List<Label> data) {
        mContext = context;
        mData = data;
        minflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View view;
        SearchContentViewHolder holder = null;
        switch (viewType) {
            case 0x1:
                view = minflater.inflate(R.layout.item_explore_search_recycle_2,
                        parent, false);
                holder = new SearchContentViewHolder(view);
                break;
        }
        // This inflate runs unconditionally and decides the returned holder for every viewType.
        view = minflater.inflate(R.layout.item_explore_search_recycle_2,
                parent, false);
        holder = new SearchContentViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int type = getItemViewType(position);
        switch (type) {
            case 0x1:
                ((SearchContentViewHolder) holder).textView2.setText(mData.get(position).getName().toString());
                ((SearchContentViewHolder) holder).textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnItemClick.OnClick(v,position);
                    }
                });
                break;
        }

    }


    @Override
    public int getItemCount() {
        // mData must be non-null while the adapter is attached.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_TIPS;
    }
}
