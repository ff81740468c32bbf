/*
 * Shows a two-block user list in one RecyclerView: block 0 holds recommended users and block 1
 * holds the follows or fans list chosen by type. Each block is kept in its own list, headed by a
 * synthetic User whose content_type marks it as a title row (1 for block 0, 2 for block 1).
 * setUserList rebuilds the combined mUserList with block 0 first, whichever block is loaded. Rows
 * map to three layouts by content_type, and user rows show the avatar, the name and a relation
 * icon picked from the follow flags. Taps go to the item listener, open a profile, or call the
 * presenter's followPost with the row's index inside its block, and updateUserList uses the same
 * block-index convention.
 */
package com.tornelix.social3d.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.presenter.UserListPresenter;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.ui.listener.RVSectionOnClickListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表
 */

public class UserListAdapter extends RecyclerView.Adapter {

    private Activity mContext;
    private List<User> mUserList=new ArrayList<>();
    /**
     * Each block list holds its title row at index 0; mUserList holds the same User objects, since
     * addAll copies references.
     */
    private List<User> mRecommendList=new ArrayList<>();
    private List<User> mRelationList=new ArrayList<>();

    /**
     * Optional; row taps are ignored while it is null.
     */
    private RVSectionOnClickListener mListener;
    /**
     * Has to be set before a relation icon is tapped, since onClick calls it with no null check.
     */
    private UserListPresenter mPresenter;
    /**
     * Block list sizes including their title row; mRecommendSize is also the combined position of
     * block 1's title.
     */
    private int mRecommendSize;
    private int mRelationSize;
    /**
     * Number of users in the last section-1 load, not counting the title; shown in block 1's title
     * row.
     */
    private int total;
    private int type; //0:关注;1:粉丝

    private static final int TYPE_TITLE_1=111;
    private static final int TYPE_TITLE_2=222;
    private static final int TYPE_CONTENT_1=333;


    public UserListAdapter(Activity context){
        this.mContext = context;
    }

    public void setOnItemListener(RVSectionOnClickListener listener) {
        this.mListener = listener;
    }

    public void setType(int type){
        this.type=type;
    }

    public void setPresenter(UserListPresenter presenter){
        this.mPresenter=presenter;
    }

    /**
     * Replaces one block and rebuilds mUserList from both, keeping the other block as last loaded.
     * Nothing is notified, so callers refresh the RecyclerView afterwards. Example: 3 recommended
     * users give a 4-entry block 0 and mRecommendSize 4; loading 5 follows then gives a 6-entry
     * block 1, a 10-entry mUserList and block 1's title at position 4.
     */
    public void setUserList(int section,List<User> users){
        mUserList.clear();
        if(section == 0){
            mRecommendList.clear();
            User user=new User();
            user.setContent_type(1); //推荐关注标题
            mRecommendList.add(user);
            mRecommendList.addAll(users);

            // Block 0 goes first, then block 1 if it has been loaded.
            mUserList.addAll(mRecommendList);
            if(mRelationList.size()>0){
                mUserList.addAll(mRelationList);
            }
            mRecommendSize=mRecommendList.size();
        }else if(section == 1){
            total=users.size();
            mRelationList.clear();
            User user=new User();
            user.setContent_type(2); //全部关注/全部粉丝标题
            mRelationList.add(user);
            mRelationList.addAll(users);

            mUserList.addAll(mRelationList);
            if(mRecommendList.size()>0){
                // Inserting at 0 keeps the recommendations in front when block 1 is loaded after
                // them.
                mUserList.addAll(0,mRecommendList);
            }

            // mRecommendSize keeps the value from the last section-0 load and stays 0 if block 0
            // was never loaded, which matches the empty mRecommendList.
            mRelationSize=mRelationList.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v=null;
        switch (viewType) {
            case TYPE_TITLE_1:
                v= LayoutInflater.from(mContext).inflate(R.layout.item_user_title_1,parent,false);
                break;
            case TYPE_TITLE_2:
                v= LayoutInflater.from(mContext).inflate(R.layout.item_user_title_2,parent,false);
                break;
            case TYPE_CONTENT_1:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_user_info,parent,false);
                break;
            default:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_user_info,parent,false);
                break;
        }
        return new ViewHolder(v,viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // content_type 1 maps to the first title layout, 2 to the second, and any other value to
        // the user row layout.
        return mUserList.get(position).getContent_type()==1 ? TYPE_TITLE_1 : (mUserList.get(position).getContent_type()==2 ? TYPE_TITLE_2:TYPE_CONTENT_1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder=(ViewHolder) viewHolder;
        User user=mUserList.get(position);
        // Block 0's title row (content_type 1) matches neither branch and shows its layout as
        // inflated.
        if(user.getContent_type()==2){
            //全部关注、全部粉丝
            holder.total.setText("("+total+")");
            if(type==0){
                holder.title.setText("全部关注");
            }else{
                holder.title.setText("全部粉丝");
            }
        }else if(user.getContent_type()==0){
            // A missing avatar URL falls back to the bundled default; otherwise the same suffix
            // used for avatars elsewhere is appended.
            if(!TextUtils.isEmpty(user.getAvatar())){
                Picasso.with(mContext)
                        .load(user.getAvatar()+"?imageView2/1/w/100/h/100")
                        .into(holder.avatar);
            }else{
                holder.avatar.setImageResource(R.mipmap.default_avatar);
            }
            if(user.getIs_recommend() == 1){
                //推荐
                holder.recommend.setVisibility(View.VISIBLE);
            }else{
                holder.recommend.setVisibility(View.GONE);
            }

            holder.username.setText(user.getUsername());
            holder.relation.setEnabled(true); //默认可点击
            // Positions below mRecommendSize are block 0 rows, and there only is_follow decides
            // the icon. In block 1, is_mutual is checked before is_follow, so a mutual follow
            // shows the concern icon even when is_follow is 1; the follows and fans lists use the
            // same mapping.
            if(position < mRecommendSize){
                //推荐关注
                if(user.getIs_follow()==1){
                    holder.relation.setImageResource(R.mipmap.icon_explore_alreadyadll);
                }else{
                    holder.relation.setImageResource(R.mipmap.icon_exploresearch_add);
                }
            }else{
                //关注、粉丝列表
                if(type==0){
                    //关注列表
                    if(user.getIs_mutual()==1){
                        //互相关注
                        holder.relation.setImageResource(R.mipmap.icon_concern);
                    }else if(user.getIs_follow()==1){
                        //我关注
                        holder.relation.setImageResource(R.mipmap.icon_explore_alreadyadll);
                    }else{
                        //未关注
                        holder.relation.setImageResource(R.mipmap.icon_exploresearch_add);
                    }
                }else{
                    //粉丝列表
                    if(user.getIs_mutual()==1){
                        //互相关注
                        holder.relation.setImageResource(R.mipmap.icon_concern);
                    }else if(user.getIs_follow()==1){
                        //我关注
                        holder.relation.setImageResource(R.mipmap.icon_explore_alreadyadll);
                    }else{
                        //未关注
                        holder.relation.setImageResource(R.mipmap.icon_exploresearch_add);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView relation;
        CircleImageView avatar;
        TextView username;
        TextView total;
        TextView title;
        ImageView recommend;

        /**
         * viewType decides which listeners get attached; title layouts may lack some of these
         * views, which leaves those fields null.
         */
        public ViewHolder(View v, int viewType) {
            super(v);
            relation =(ImageView)v.findViewById(R.id.relation);
            // Only user rows register the relation tap.
            if(viewType==TYPE_CONTENT_1){
                relation.setOnClickListener(this);
            }
            avatar=(CircleImageView)v.findViewById(R.id.avatar);
            // Null on layouts without an avatar view.
            if(avatar != null){
                avatar.setOnClickListener(this);
            }
            username = (TextView)v.findViewById(R.id.username);
            total = (TextView)v.findViewById(R.id.total);
            title = (TextView)v.findViewById(R.id.title);
            if(viewType==TYPE_CONTENT_1){
                // Whole-row tap for user rows. Section is 1 once the combined position reaches
                // mRecommendList.size(), and the listener gets the combined position, not a block
                // index. Example: with a 4-entry block 0, positions 0 to 3 are section 0 and
                // positions from 4 onward are section 1.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null){
                            int position=getAdapterPosition();
                            int section=0;
                            if(position>=mRecommendList.size()){
                                section=1;
                            }
                            mListener.onItemClick(ViewHolder.this, position, section,mUserList.get(position));
                        }
                    }
                });
            }
            recommend = (ImageView)v.findViewById(R.id.recommend);
        }

        @Override
        public void onClick(View v) {
            int position=getAdapterPosition();
            User user=mUserList.get(position);
            int section=0;
            if(position>=mRecommendList.size()){
                //关注、粉丝列表
                section=1;
            }
            // Converts the combined position into an index within the block, not counting the
            // title: minus 1 in block 0, and minus mRecommendSize and 1 in block 1. Example:
            // mRecommendSize 4 and a tap at position 6 give section 1 and index 1, which
            // updateUserList maps back to mRelationList entry 2 and combined position 6.
            if(section==0){
                position=position-1;
            }else{
                position=position-mRecommendSize-1;
            }

            switch (v.getId()) {
                case R.id.username:
                case R.id.avatar:
                    // Opens the tapped user's profile by id.
                    ProfileActivity.startThisActivity(mContext, user.getId());
                    break;
                // Sends 2 to followPost when is_follow is 1 and 1 otherwise, together with the
                // section and the block index; both list types follow the same rule.
                case R.id.relation:
                    //关注、取消关注
                    if(type==0){
                        //关注列表
                        if(user.getIs_follow()==1){
                            //已关注，取消关注
                            mPresenter.followPost(user.getId(),2,section,position);
                        }else{
                            //未关注，关注
                            mPresenter.followPost(user.getId(),1,section,position);
                        }
                    }else{
                        //粉丝列表
                        if(user.getIs_follow()==1){
                            //已关注，取消关注
                            mPresenter.followPost(user.getId(),2,section,position);
                        }else{
                            //未关注，关注
                            mPresenter.followPost(user.getId(),1,section,position);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * position is the block index from onClick, not counting the title. 1 is added to step past
     * the title row that each block list holds at 0. Only the visible holder's icon is changed and
     * nothing is rebound, so the mutual follow icon is not recomputed.
     */
    public void updateUserList(RecyclerView recyclerView,int position,int type,int section){
        // The type parameter shadows the list-type field here and is the new is_follow value: 1
        // shows the followed icon and any other value the add icon. Example: section 0 and
        // position 2 update mRecommendList entry 3 and combined position 3.
        if(section==0){
            mRecommendList.get(position+1).setIs_follow(type);
            position=position+1;
        }else{
            mRelationList.get(position+1).setIs_follow(type);
            position=mRecommendSize+position+1;
        }
        // mUserList holds the same objects as the block lists, so this sets the flag that was
        // already set above.
        mUserList.get(position).setIs_follow(type);
        // Returns null when the row is not currently laid out; the updated flag then shows at the
        // row's next bind.
        ViewHolder viewHolder=(ViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
        if(viewHolder != null){
            if(type==1){
                viewHolder.relation.setImageResource(R.mipmap.icon_explore_alreadyadll);
            }else{
                viewHolder.relation.setImageResource(R.mipmap.icon_exploresearch_add);
            }
        }
    }

}
