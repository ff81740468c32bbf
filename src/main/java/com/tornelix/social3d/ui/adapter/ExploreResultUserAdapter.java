/*
 * Shows users as search-result rows, each with avatar, name, a recommended badge and a follow
 * button. getItemViewType returns 2 for every position, so onCreateViewHolder always builds a
 * RecomendViewHolder and onBindViewHolder fills it from mList at the same index. Taps on the
 * avatar, name or button go to the inherited OnItemClick listener along with the row position.
 * updateUserList can later swap the follow icon of an on-screen row without rebinding it. The
 * signed-in user is read once, at construction, and compared by id so that the user's own row gets
 * no follow icon.
 */
package com.tornelix.social3d.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.presenter.mine.ResultUserPresenter;
import com.tornelix.social3d.ui.adapter.ViewHolder.AbstractViewHolder;
import com.tornelix.social3d.ui.adapter.ViewHolder.MoreViewHolder;
import com.tornelix.social3d.ui.adapter.ViewHolder.RecomendViewHolder;
import com.tornelix.social3d.ui.adapter.ViewHolder.TitleViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ExploreResultUserAdapter extends ClickRecycleViewAdapter {


    private List<User> mList;
    private Context context;
    private String key;
    private LayoutInflater minflate;
    private ResultUserPresenter mPresenter;
    /**
     * Snapshot of the signed-in user taken in the constructor. It may be null, and the adapter
     * sees a later change of account only when a new adapter is built.
     */
    private User user;

    public void setKey(String key) {
        this.key = key;
    }

    public void setUserList(List<User> userList) {
        mList = userList;
    }

    public void setPresenter(ResultUserPresenter presenter) {
        mPresenter = presenter;
    }

    public ExploreResultUserAdapter(Context context, List<User> mList) {
        this.context = context;
        this.mList = mList;
        minflate = LayoutInflater.from(context);
        user = UserKeeper.readUser();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractViewHolder viewHolder = null;
        View view = null;
        // Each view type maps to its own layout and holder. A type outside 1 to 3 leaves
        // viewHolder null.
        switch (viewType) {
            case 1:
                view = minflate.inflate(R.layout.item_explore_search_recycle_1, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;
            case 2:
                view = minflate.inflate(R.layout.item_explore_search_recycle_3, parent, false);
                viewHolder = new RecomendViewHolder(view);
                break;
            case 3:
                view = minflate.inflate(R.layout.item_explore_search_recycle_4, parent, false);
                viewHolder = new MoreViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        int type = getItemViewType(position);
        switch (type) {
            case 2:
                ((RecomendViewHolder) holder).textView.setText(mList.get(position).getUsername().toString());
                String avatar = mList.get(position).getAvatar();
                // A missing or empty avatar URL shows the bundled default image. Otherwise fixed
                // resize parameters (w 100, h 100) are appended to the URL, and Picasso shows the
                // default image if the load fails.
                if (avatar != null && !avatar.equals("")) {
                    Picasso.with(context).load(avatar + "?imageView2/1/w/100/h/100")
                            .error(R.mipmap.default_avatar)
                            .into(((RecomendViewHolder) holder).imageView);
                } else {
                    ((RecomendViewHolder) holder).imageView.setImageResource(R.mipmap.default_avatar);
                }

                if (mList.get(position).getIs_recommend() == 1) {
                    ((RecomendViewHolder) holder).recommend.setVisibility(View.VISIBLE);
                } else {
                    ((RecomendViewHolder) holder).recommend.setVisibility(View.GONE);
                }
                // The own-account check runs first, so that row shows a plain white button even
                // when is_follow is set. For other rows any non-zero is_follow, not just 1, counts
                // as followed.
                if (user != null && mList.get(position).getId() == user.getId()) {
                    ((RecomendViewHolder) holder).imageButton.setImageResource(R.color.white);
                } else if (mList.get(position).getIs_follow() != 0) {
                    ((RecomendViewHolder) holder).imageButton.setImageResource(R.mipmap.icon_explore_alreadyadll);
                } else {
                    ((RecomendViewHolder) holder).imageButton.setImageResource(R.mipmap.icon_exploresearch_add);
                }

                ((RecomendViewHolder) holder).imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures the position passed to this bind, so a click
                        // reports the index the row had when it was last bound.
                        OnItemClick.OnClick(v, position);

                    }
                });
                ((RecomendViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnItemClick.OnClick(v, position);
                    }
                });
                ((RecomendViewHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnItemClick.OnClick(v, position);
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {

        // mList must be non-null whenever the RecyclerView asks for the count.
        return mList.size();
    }

    @Override
    public void setOnItemClick(OnItemClickListener click) {
        super.setOnItemClick(click);
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    /**
     * Changes only the visible follow icon of the row at position: follow 1 shows the followed
     * icon, and any other value shows the add icon. If that row is not laid out, the lookup
     * returns null and nothing changes. The User in mList keeps its old is_follow, and that field
     * is what a later bind reads.
     */
    public void updateUserList(RecyclerView listViewFoundPeople,
                               int position, int follow) {
        RecomendViewHolder recomendViewHolder = (RecomendViewHolder) listViewFoundPeople.findViewHolderForAdapterPosition(position);
        if (recomendViewHolder != null) {
            if (follow == 1) {
                recomendViewHolder.imageButton.setImageResource(R.mipmap.icon_explore_alreadyadll);
            } else {
                recomendViewHolder.imageButton.setImageResource(R.mipmap.icon_exploresearch_add);
            }
        }
    }
}
