/*
 * Builds the opening search screen from a list of maps. Each map holds an Integer under "type",
 * plus a User under "user" for type 2 or a text under "recent" for type 4. The constructor calls
 * intitTitle, which inserts header rows of types 1 and 3 into that same list, so positions seen by
 * the RecyclerView include the headers. getItemViewType reads "type" at a position,
 * onCreateViewHolder picks a layout and holder for it, and onBindViewHolder fills the holder. Taps
 * on user and history rows go with their position to the inherited OnItemClick listener.
 */
package com.tornelix.social3d.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.ui.adapter.ViewHolder.RecomendViewHolder;
import com.tornelix.social3d.ui.adapter.ViewHolder.SearchContentViewHolder;
import com.tornelix.social3d.ui.adapter.ViewHolder.TitleViewHolder;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class ExploreSearchStartAdapter extends ClickRecycleViewAdapter {
    private List<HashMap<String, Object>> mData;
    /**
     * These are the row types stored under "type". Types 1 and 3 are header rows added by
     * intitTitle, and types 2 and 4 come from the caller.
     */
    private static final int TYPE_USER_TITLE = 0x1;
    private static final int TYPE_USER = 0x2;
    private static final int TYPE_RECENT_TITLE = 0x3;
    private static final int TYPE_RECENT = 0x4;
    private LayoutInflater minflater;
    private int title1 = -1;//记录标题一的位置
    private int title2 = -1;//记录标题二的位置
    private Context context;

    public ExploreSearchStartAdapter(Context context, List<HashMap<String, Object>> data) {
        this.context = context;
        mData = data;
        minflater = LayoutInflater.from(context);
        intitTitle();
    }


    /**
     * 初始化标题的位置
     */
    public void intitTitle() {
        // Headers go straight into mData, not into a copy, so the caller's list grows by one or
        // two entries. The method expects only data rows, because headers already present would be
        // read as data. Example: [recent, recent, user] becomes [recent title, recent, recent,
        // user], then the scan finds the change at index 3, giving [recent title, recent, recent,
        // user title, user] with title1 0 and title2 3.
        title1 = -1;
        title2 = -1;
        if (mData != null && mData.size() != 0) {

            // The first item's type decides which title goes at index 0: history rows (4) get the
            // recent title (3), user rows the recommend title (1); a missing "type" entry throws
            // on unboxing.
            if ((int) mData.get(0).get("type") == TYPE_RECENT) {
                HashMap<String, Object> temp = new HashMap<>();
                temp.put("type", TYPE_RECENT_TITLE);
                mData.add(0, temp);
                title1 = 0;
            } else {
                HashMap<String, Object> temp = new HashMap<>();
                temp.put("type", TYPE_USER_TITLE);
                mData.add(0, temp);
                title2 = 0;
            }
            // With a header inserted, more than two items means at least two data rows follow it,
            // so a change of type is looked for.
            if (mData.size() > 2) {
                // The scan starts at 2 because index 0 now holds the header and index 1 the first
                // data row. It stops at the first change of type, so a later change back adds no
                // header: [user, recent, user] ends as [user title, user, recent title, recent,
                // user].
                for (int i = 2; i < mData.size(); i++) {
                    if (mData.get(i).get("type") != mData.get(i - 1).get("type")) {
                        //此位置为标题的位置
                        if (title1 == 0) {//已记录第一个标题位置
                            // The list began with history rows, so the second block is users and
                            // gets the recommend title. Inserting at i pushes that user row to i +
                            // 1.
                            HashMap<String, Object> temp = new HashMap<>();
                            temp.put("type", TYPE_USER_TITLE);
                            mData.add(i, temp);
                            title2 = i;
                            break;
                        } else {//第一个标题未记录
                            // The list began with user rows, so the second block gets the recent
                            // title at i.
                            HashMap<String, Object> temp = new HashMap<>();
                            temp.put("type", TYPE_RECENT_TITLE);
                            mData.add(i, temp);
                            title1 = i;
                            break;
                        }
                    }
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        RecyclerView.ViewHolder viewHolder = null;
        // Both header types share the title layout and holder, and only onBindViewHolder tells
        // them apart by text and icon visibility. An unknown type leaves viewHolder null.
        switch (viewType) {
            case TYPE_USER_TITLE:
                view = minflater.inflate(R.layout.item_explore_search_recycle_1, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;
            case TYPE_USER:
                view = minflater.inflate(R.layout.item_explore_search_recycle_3, parent, false);
                viewHolder = new RecomendViewHolder(view);
                break;
            case TYPE_RECENT_TITLE:
                view = minflater.inflate(R.layout.item_explore_search_recycle_1, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;
            case TYPE_RECENT:
                view = minflater.inflate(R.layout.item_explore_search_recycle_2, parent, false);
                viewHolder = new SearchContentViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {

        int type = getItemViewType(i);
        switch (type) {
            case TYPE_USER_TITLE:
                ((TitleViewHolder) holder).textView.setText(R.string.explore_search_reconmend);
                break;
            case TYPE_USER:
                ((RecomendViewHolder) holder).textView.setText(((User) mData.get(i).get("user")).getUsername().toString());
                if (mData.get(i).get("user") != null) {
                    String avatar = ((User) mData.get(i).get("user")).getAvatar();
                    if (avatar != null && !avatar.equals("")) {
                        // Uses the same avatar rule as the result list: a blank URL gives the
                        // default image, otherwise the w 100, h 100 resize suffix is appended and
                        // the default shows on error.
                        Picasso.with(context).load(avatar+"?imageView2/1/w/100/h/100")
                                .error(R.mipmap.default_avatar)
                                .into(((RecomendViewHolder) holder).imageView);
                    } else {
                        ((RecomendViewHolder) holder).imageView.setImageResource(R.mipmap.default_avatar);
                    }
                    // Only is_follow equal to 1 shows the followed icon. Any other value shows the
                    // add icon.
                    if (((User) mData.get(i).get("user")).getIs_follow() == 1) {
                        ((RecomendViewHolder) holder).imageButton.setImageResource(R.mipmap.icon_explore_alreadyadll);
                    } else {
                        ((RecomendViewHolder) holder).imageButton.setImageResource(R.mipmap.icon_exploresearch_add);
                    }
                    if (((User) mData.get(i).get("user")).getIs_recommend() == 1) {
                        ((RecomendViewHolder) holder).recommend.setVisibility(View.VISIBLE);
                    } else {
                        ((RecomendViewHolder) holder).recommend.setVisibility(View.GONE);
                    }
                }
                ((RecomendViewHolder) holder).imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Avatar, name and button all report the same position i, captured at bind
                        // time, so the receiver tells them apart by the View passed.
                        OnItemClick.OnClick(v, i);
                    }
                });
                ((RecomendViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnItemClick.OnClick(v, i);
                    }
                });
                ((RecomendViewHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnItemClick.OnClick(v, i);
                    }
                });
                break;
            case TYPE_RECENT_TITLE:
                ((TitleViewHolder) holder).textView.setText(R.string.explore_search_recent);
                ((TitleViewHolder) holder).imagview.setVisibility(View.INVISIBLE);
                break;
            case TYPE_RECENT:
                ((SearchContentViewHolder) holder).textView2.setText(mData.get(i).get("recent").toString());
                ((SearchContentViewHolder) holder).textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnItemClick.OnClick(v, i);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // intitTitle tolerates a null list, but this count does not, so mData must be non-null
        // once the adapter is attached.
        return mData.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Unboxing fails when a map has no "type" entry, so each map must carry an Integer there.
        return (int) mData.get(position).get("type");
    }
}
