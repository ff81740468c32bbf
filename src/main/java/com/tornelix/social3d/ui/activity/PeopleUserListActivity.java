/*
 * Shows a paged list of the users a given user follows, or of that user's fans, chosen by the
 * "user" and "type" intent extras that the two static starters set. init reads the extras, wires a
 * PeopleUserListPresenter to this activity and its ListView, sets the title and requests page 1.
 * Each time scrolling stops at the end of the list, the next page is requested. The presenter
 * reports back through the IPeopleView callbacks, which switch among the loading, network-error
 * and empty-state panels.
 */
package com.tornelix.social3d.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.presenter.PeopleUserListPresenter;
import com.tornelix.social3d.presenter.view.IPeopleView;

public class PeopleUserListActivity extends BaseActivity implements IPeopleView {

    @BindView(R.id.listview)
    ListView mListView;

    @BindView(R.id.no_fans)
    LinearLayout noFans;

    @BindView(R.id.no_follow)
    LinearLayout noFollow;

    @BindView(R.id.loading)
    RelativeLayout loading;


    @BindView(R.id.networkErro)
    LinearLayout networkErro;

    private PeopleUserListPresenter mPresenter;
    /**
     * Page number of the latest request: it starts at 1 and is pre-incremented before each
     * end-of-list load, so the second request asks for page 2. This class never resets or lowers
     * it.
     */
    private int page = 1;

    private User user;

    /**
     * 0 selects the follow list and 1 the fans list. init treats any value other than 0 as fans,
     * but the scroll listener loads more only for exactly 0 or 1.
     */
    private int type;

    /**
     * type 0:关注；1：粉丝
     */
    public static void startFollowActivity(Context mContext, User user) {
        Intent intent = new Intent(mContext, PeopleUserListActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("type", 0);
        mContext.startActivity(intent);
    }

    public static void startFanActivity(Context mContext, User user) {
        Intent intent = new Intent(mContext, PeopleUserListActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("type", 1);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_people_user_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        user = (User) getIntent().getSerializableExtra("user");
        // A missing extra defaults to 0, so the follow list is shown.
        type = getIntent().getIntExtra("type", 0);

        mPresenter = new PeopleUserListPresenter(this);
        mPresenter.attachView(this);

        mPresenter.setListview(mListView);

        // The loading panel stays visible until one of the three callbacks below hides it.
        loading.setVisibility(View.VISIBLE);
        if (type == 0) {
            // The first-person title is used only when someone is logged in and their id matches
            // the shown user. Otherwise the title is prefixed with that user's name.
            if (UserKeeper.readUser() != null && UserKeeper.readUser().getId() == user.getId()) {
                setTitle("我的关注");
            } else {
                setTitle(user.getUsername() + "的关注");
            }
            mPresenter.onLoadFollowList(page, user.getId());
        } else {
            if (UserKeeper.readUser() != null && UserKeeper.readUser().getId() == user.getId()) {
                setTitle("我的粉丝");
            } else {
                setTitle(user.getUsername() + "的粉丝");
            }
            mPresenter.onLoadFanList(page, user.getId());
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // True only when the last item is visible. With 20 rows, a last visible
                        // position of 19 exceeds 18 and the next page is requested, while 18 does
                        // not. The check runs only when scrolling stops, not on every scroll
                        // event.
                        if (view.getLastVisiblePosition() > view.getCount() - 2) {
                            //最后一条可见的位置,已经是总数-1
                            //通知presenter,从网络拿下一页的数据
                            if (type == 0) {
                                mPresenter.onLoadFollowList(++page, user.getId());
                            } else if (type == 1) {
                                mPresenter.onLoadFanList(++page, user.getId());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled by returning true, but only the home button
        // finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void netWorkErro() {
        // Hides both empty panels and the loading panel, so the error panel is the only status
        // view left showing.
        noFans.setVisibility(View.GONE);
        noFollow.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        networkErro.setVisibility(View.VISIBLE);
    }


    @Override
    public void noneDismiss() {
        noFollow.setVisibility(View.GONE);
        noFans.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        networkErro.setVisibility(View.GONE);
    }

    @Override
    public void noneShow(int emptyList) {
        // All four panels are cleared first, so at most one empty panel ends up visible. Any other
        // emptyList value leaves them all hidden.
        noFollow.setVisibility(View.GONE);
        noFans.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        networkErro.setVisibility(View.GONE);
        // emptyList: 1 the follow list is empty, 2 the fans list.
        switch (emptyList) {

            case 1:
                // For the logged-in user's own list, the layout's own text is kept. For anyone
                // else, or when nobody is logged in, it is replaced with a third-person message;
                // the fans case below follows the same rule.
                if (UserKeeper.readUser() == null || user.getId() != UserKeeper.readUser().getId()) {
                    ((TextView) noFollow.findViewById(R.id.text1)).setText("他还未关注过其他人");
                }
                noFollow.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (UserKeeper.readUser() == null || user.getId() != UserKeeper.readUser().getId()) {
                    ((TextView) noFans.findViewById(R.id.text1)).setText("还没有人关注他，活跃度越高越");
                }
                noFans.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
