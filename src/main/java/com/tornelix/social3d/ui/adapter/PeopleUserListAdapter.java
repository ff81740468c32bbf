/*
 * Fills a list view with users and wires two actions into each row. A tap on the avatar opens that
 * user's profile. A tap on the relation button sends a follow request through the presenter when
 * logged in, or starts login otherwise. The follow icon is drawn from the row's User flags by
 * setRelationIcon. getView uses it on every bind, and update uses it to redraw a single visible
 * row after the caller has changed that user's flags in the shared list.
 */
package com.tornelix.social3d.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.presenter.PeopleUserListPresenter;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.util.LoginUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 他人的关注/粉丝列表: avatar (opens the profile), name, and the viewer's follow button (hidden on the
 * viewer's own row).
 */
public class PeopleUserListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<User> mUserList;
    /**
     * Set through setmPresenter. It must be set before a logged-in user taps a follow button,
     * because the click handler calls it without a null check.
     */
    private PeopleUserListPresenter mPresenter;

    public PeopleUserListAdapter(Activity context, List<User> userList) {
        this.mContext = context;
        this.mUserList = userList;
    }

    public void setmPresenter(PeopleUserListPresenter presenter) {
        this.mPresenter = presenter;
    }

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
        // Rows are identified by user id rather than by position.
        return mUserList.get(i).getId();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_people_user, viewGroup, false);
        }
        final User user = mUserList.get(i);
        CircleImageView avatar = (CircleImageView) view.findViewById(R.id.avatar);
        ImageView relation = (ImageView) view.findViewById(R.id.relation);
        ((TextView) view.findViewById(R.id.username)).setText(user.getUsername());
        // The badge shows only when is_recommend is exactly 1; any other value hides it.
        view.findViewById(R.id.recommend).setVisibility(user.getIs_recommend() == 1 ? View.VISIBLE : View.GONE);
        // An empty or null avatar URL shows the bundled default image instead of starting a load.
        if (TextUtils.isEmpty(user.getAvatar())) {
            avatar.setImageResource(R.mipmap.default_avatar);
        } else {
            // Appends a size query (w/100/h/100) to the avatar URL. The default avatar stays as
            // placeholder while loading.
            Picasso.with(mContext).load(user.getAvatar() + "?imageView2/1/w/100/h/100")
                    .placeholder(R.mipmap.default_avatar).into(avatar);
        }
        // Listeners are set again on every bind because recycled rows would otherwise keep the
        // previous user captured in their closures.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.startThisActivity(mContext, user.getId());
            }
        });
        User me = UserKeeper.readUser();
        // When no user is stored locally, isMe is false and every row shows the button.
        boolean isMe = me != null && me.getId() == user.getId();
        relation.setVisibility(isMe ? View.GONE : View.VISIBLE);
        setRelationIcon(relation, user);
        relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.isLogin()) {
                    // Passes 2 when this user is already followed (is_follow == 1) and 1
                    // otherwise, together with the row position, so the presenter can later call
                    // update for this row.
                    mPresenter.followPost(user.getId(), user.getIs_follow() == 1 ? 2 : 1, i);
                } else {
                    LoginUtil.startLogin(mContext);
                }
            }
        });
        return view;
    }

    /** Redraws the follow button of the row at position, if it is on screen. */
    public void update(int position, ListView listView, int type) {
        // Converts the list position to a child index among the visible rows. For example,
        // position 12 with first visible 10 gives child 2. Off-screen rows give null and are
        // skipped, because they are redrawn by getView when scrolled in.
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row != null) {
            // Reads the flags from mUserList, so the caller must update that User before calling.
            // The type argument is not used here.
            setRelationIcon((ImageView) row.findViewById(R.id.relation), mUserList.get(position));
        }
    }

    private void setRelationIcon(ImageView relation, User user) {
        // Three icons: not followed (is_follow != 1) shows add, followed with is_mutual == 1 shows
        // mutual, and followed only shows already-followed.
        if (user.getIs_follow() != 1) {
            relation.setImageResource(R.mipmap.icon_exploresearch_add);
        } else if (user.getIs_mutual() == 1) {
            relation.setImageResource(R.mipmap.icon_concern);
        } else {
            relation.setImageResource(R.mipmap.icon_explore_alreadyadll);
        }
    }
}
