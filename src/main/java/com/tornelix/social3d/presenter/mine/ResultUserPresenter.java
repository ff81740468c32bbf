/*
 * Loads paged user search results into a RecyclerView and handles row taps that open a profile or
 * toggle following. mList is shared state: page 1 replaces its contents, later pages append to it,
 * and the adapter built on the first response holds that same list, so click positions index
 * straight into it. attachRecycleView must be called before the first successful search, because
 * the adapter is set on mRecycle then. A follow change updates the list entry and redraws only the
 * tapped row.
 */
package com.tornelix.social3d.presenter.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.IKeyView;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.ui.adapter.ClickRecycleViewAdapter;
import com.tornelix.social3d.ui.adapter.ExploreResultUserAdapter;
import com.tornelix.social3d.util.NetWorkUtil;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResultUserPresenter extends Presenter {
    private Activity context;
    private RecyclerView mRecycle;
    private List<User> mList = new ArrayList<>();
    /**
     * Created once, on the first response; later pages and searches reuse it.
     */
    private ExploreResultUserAdapter mAdapter;
    private IKeyView keyView;

    public ResultUserPresenter(Activity context, IKeyView keyView) {
        this.context = context;
        this.keyView = keyView;
    }

    public void attachRecycleView(RecyclerView recycle) {
        mRecycle = recycle;
    }

    public void searchUser(String key, final int page) {
        // Connectivity is checked only for the first page; when offline the view is told and shown
        // its empty state, and no request is sent.
        if (page == 1) {
            if(!NetWorkUtil.isConnectingToInternet(context)) {
                keyView.failedConnect();
                keyView.noneVisible(0, false, false, 0, false);
                return;
            }
        }
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("key", key);
        final User user = UserKeeper.readUser();
        // The uid is added only when someone is logged in; the search is still sent without it.
        if (user != null) {
            temp.put("uid", user.getId());
        }
        temp.put("type", 2);
        temp.put("page", page);
        ApiService.getInstance().getSearchUserList(Utils.map2Json(temp))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<User>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<User> value) {
                        // Page 1 clears the list so a new search replaces old rows; a later page
                        // appends, e.g. 10 results on page 2 after 20 rows gives 30.
                        if (page == 1) {
                            mList.clear();
                        }
                        mList.addAll(value.getResult());
                        if (mAdapter == null) {
                            mAdapter = new ExploreResultUserAdapter(context, mList);
                            mAdapter.setPresenter(ResultUserPresenter.this);
                            // The listener reads mList at tap time, so it also sees rows appended
                            // after the adapter was built.
                            mAdapter.setOnItemClick(new ClickRecycleViewAdapter.OnItemClickListener() {
                                @Override
                                public void OnClick(View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.textView:
                                        case R.id.head_photo:
                                            //打开个人主页
                                            ProfileActivity.startThisActivity(context, mList.get(position));
                                            break;
                                        case R.id.imageButton:
                                            //关注 type = 1
                                            int type = mList.get(position).getIs_follow() == 0 ? 1 : 2;
                                            setFollow(mList.get(position), type, position);
                                            break;
                                    }
                                }
                            });
                            // Requires attachRecycleView to have been called, or mRecycle is null
                            // here.
                            mRecycle.setAdapter(mAdapter);
                        }
                        // The whole list is handed over again and every row is redrawn.
                        mAdapter.setUserList(mList);
                        mAdapter.notifyDataSetChanged();
                        // The two calls differ only in the second flag, which is true when the
                        // combined list is empty.
                        if (mList.size()>0){
                            keyView.noneVisible(1, false, true, 3, false);
                        } else {
                            keyView.noneVisible(1, true, true, 3, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The empty-state call is made only for page 1, so rows already loaded
                        // from earlier pages stay visible; failedConnect is called for any page.
                        if(page == 1) {
                            keyView.noneVisible(0, false, false, 0, false);
                        }
                        keyView.failedConnect();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * @param user     目标用户
     * @param type     1 (follow)/ 2 (unfollow)
     * @param position 列表位置
     */
    private void setFollow(User user, int type, final int position) {
        HashMap<String, Object> temp = new HashMap<>();
        // Following needs a login; without a kept user the view is asked to log in and no request
        // is made.
        User loginUser = UserKeeper.readUser();
        if (loginUser != null) {
            temp.put("uid", loginUser.getId());
            temp.put("user2_id", user.getId());
            temp.put("type", type);
            ApiService.getInstance().setfollow(Utils.map2Json(temp))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ListResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ListResult value) {
                            if (value.getStatus() == 200) {
                                // Only on status 200 does the entry take the requested state: 1
                                // after a follow, 0 after an unfollow.
                                if (type == 1) {
                                    mList.get(position).setIs_follow(1);
                                    Utils.toast("关注成功");
                                } else {
                                    mList.get(position).setIs_follow(0);
                                    Utils.toast("取消关注");
                                }
                            }
                            // The row is refreshed for any status, with the follow state it has now.
                            mAdapter.updateUserList(mRecycle, position, mList.get(position).getIs_follow());
                        }

                        // Errors are dropped: the row is not refreshed and no message is shown.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            keyView.needLogin();
        }
    }
}
