/*
 * List adapter that shows each user's avatar and name using the view-holder pattern. The first
 * inflation stores the two child views in a holder attached as the view's tag, and recycled rows
 * reuse it. Users without an avatar get the default image; the others are loaded through Picasso
 * with a query suffix appended to the URL.
 */
package com.tornelix.social3d.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 好友列表: avatar and name of each followed user the friend picker shows.
 */
public class FriendListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<User> mUserList;

    public FriendListAdapter(Activity context, List<User> userList) {
        this.mContext = context;
        this.mUserList = userList;
    }

    /**
     * Only replaces the reference; the list redraws after the caller calls notifyDataSetChanged.
     */
    public void setUserList(List<User> userList) {
        this.mUserList = userList;
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int i) {
        return mUserList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the users' ids rather than their positions.
        return mUserList.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_friend, viewGroup, false);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
            holder.username = (TextView) view.findViewById(R.id.username);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        User user = mUserList.get(i);
        holder.username.setText(user.getUsername());
        // Both branches set an image, so a recycled row never keeps the previous user's avatar.
        if (TextUtils.isEmpty(user.getAvatar())) {
            holder.avatar.setImageResource(R.mipmap.default_avatar);
        } else {
            Picasso.with(mContext).load(user.getAvatar() + "?imageView2/1/w/100/h/100")
                    .placeholder(R.mipmap.default_avatar).into(holder.avatar);
        }
        return view;
    }

    static class ViewHolder {
        CircleImageView avatar;
        TextView username;
    }
}
