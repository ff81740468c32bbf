/*
 * Loads the user's follow, fan and recommended-user lists into one RecyclerView adapter and
 * handles follow or unfollow actions. The constructor builds the adapter and hands it this
 * presenter so its items can call followPost. setRecyclerView attaches the adapter, and attachView
 * must supply the view before any load. Follow and fan pages are appended to mRelationList, while
 * recommendations replace mRecommendist. After each load, the combined size of both lists decides
 * whether the empty view is shown or dismissed.
 */
package com.tornelix.social3d.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.view.IUserListView;
import com.tornelix.social3d.ui.adapter.UserListAdapter;
import com.tornelix.social3d.util.NetWorkUtil;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListPresenter extends Presenter {

    private IUserListView mView;
    private Activity mContext;
    /**
     * Holds follows or fans, appended page by page. The adapter receives this list as section 1.
     */
    private List<User> mRelationList = new ArrayList<>();
    /**
     * Recommended users, given to the adapter as section 0. Each non-empty load replaces the list.
     */
    private List<User> mRecommendist = new ArrayList<>();
    private UserListAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public UserListPresenter(Activity context) {
        this.mContext = context;
        init();
    }

    public void attachView(IUserListView view) {
        this.mView = view;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        this.mRecyclerView.setAdapter(mAdapter);
    }

    private void init() {
        mAdapter = new UserListAdapter(mContext);
        // Gives the adapter a back reference so its rows can call followPost.
        mAdapter.setPresenter(this);
    }

    public void setType(int type) {
        // type is passed straight to the adapter, and this class never reads it.
        mAdapter.setType(type);
    }

    public void onLoadFollowList(int page) {
        // The connectivity check only warns: with recommendations present a toast appears,
        // otherwise the view shows its error state. Either way, control falls through and the
        // request below is still sent.
        if (!NetWorkUtil.isConnectingToInternet(Social3DApp.mInstance.getApplicationContext())) {
            if (mRecommendist != null && mRecommendist.size() > 0) {
                Utils.toast("网络错误");
            } else {
                mView.netWorkErro();
            }
        }
        Map<String, Object> maps = new HashMap<>();
        maps.put("uid", UserKeeper.readUser().getId());
        maps.put("page", page);
        maps.put("platfrom", "android");
        ApiService.getInstance().getFollowList(Utils.map2Json(maps))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ListResult<User> result) {
                        // Here the status and emptiness are tested together. A non-200 or empty
                        // reply adds nothing but still reaches the count below.
                        if (result.getStatus() == 200 && result.getResult().size() > 0) {
                            mRelationList.addAll(result.getResult());
                            mAdapter.setUserList(1,mRelationList);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Counts both lists, so the empty view stays hidden while either has
                        // items. For example, 0 follows and 3 recommendations give count 3, and
                        // noneDismiss is called.
                        int count = 0;
                        if(mRecommendist != null){
                            count += mRecommendist.size();
                        }
                        if(mRelationList != null){
                            count += mRelationList.size();
                        }
                        if(count > 0){
                            mView.noneDismiss();
                        }else {
                            // The argument tells the view which list is empty: 1 for follows, 2
                            // for fans, 0 for recommendations.
                            mView.noneShow(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Errors follow the same rule as the offline check: a toast if
                        // recommendations exist, otherwise the error view.
                        if (mRecommendist != null && mRecommendist.size() > 0) {
                            Utils.toast("网络错误");
                        } else {
                            mView.netWorkErro();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onLoadFanList(int page) {
        if (!NetWorkUtil.isConnectingToInternet(Social3DApp.mInstance.getApplicationContext())) {
            // In the fan load, the existing-data test looks at mRelationList rather than
            // mRecommendist, so a relation list already shown gets a toast instead of the error
            // view.
            if (mRelationList != null && mRelationList.size() > 0) {
                Utils.toast("网络错误");
            } else {
                mView.netWorkErro();
            }
        }
        Map<String, Object> maps = new HashMap<>();
        maps.put("uid", UserKeeper.readUser().getId());
        maps.put("page", page);
        maps.put("platfrom", "android");
        ApiService.getInstance().getFanList(Utils.map2Json(maps))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<User> result) {
                        if (result.getStatus() == 200) {
                            if (result.getResult().size() > 0) {
                                // Fans are stored in mRelationList and handed to the adapter as
                                // section 1, the same as follows.
                                mRelationList.addAll(result.getResult());
                                mAdapter.setUserList(1,mRelationList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        int count = 0;
                        if(mRecommendist != null){
                            count += mRecommendist.size();
                        }
                        if(mRelationList != null){
                            count += mRelationList.size();
                        }
                        if(count > 0){
                            mView.noneDismiss();
                        }else {
                            mView.noneShow(2);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mRelationList != null && mRelationList.size() > 0) {
                            Utils.toast("网络错误");
                        } else {
                            mView.netWorkErro();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onLoadRecommendList() {
        if (!NetWorkUtil.isConnectingToInternet(Social3DApp.mInstance.getApplicationContext())) {
            if (mRecommendist != null && mRecommendist.size() > 0) {
                Utils.toast("网络错误");
            } else {
                mView.netWorkErro();
            }
        }
        Map<String, Object> maps = new HashMap<>();
        maps.put("uid", UserKeeper.readUser().getId());
        // A fixed type of 2 and a pageSize of 3 are sent, and no page number, so every call makes
        // the same request.
        maps.put("type", 2);
        maps.put("pageSize", 3);
        maps.put("platfrom", "android");
        ApiService.getInstance().getSearchUserList(Utils.map2Json(maps))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<User> result) {
                        if (result.getStatus() == 200) {
                            if (result.getResult().size() > 0) {
                                // Assigning rather than appending means a reload replaces the
                                // previous recommendations. An empty reply keeps the old ones.
                                mRecommendist = result.getResult();
                                mAdapter.setUserList(0,mRecommendist);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        int count = 0;
                        if (mRecommendist != null) {
                            count += mRecommendist.size();
                        }
                        if (mRelationList != null) {
                            count += mRelationList.size();
                        }
                        if (count > 0) {
                            mView.noneDismiss();
                        }else {
                            mView.noneShow(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Here the test matches the one in the offline check above: a toast if
                        // recommendations exist, otherwise the error view.
                        if (mRecommendist != null && mRecommendist.size() > 0) {
                            Utils.toast("网络错误");
                        } else {
                            mView.netWorkErro();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 关注或取消关注用户
     */
    public void followPost(int user2_id, int type,int section,int postion) {
        // type is sent to the server and, on success, written to the user's is_follow field. The
        // toasts treat 1 as a follow and any other value as an unfollow.
        Map<String, Object> maps = new HashMap<>();
        maps.put("uid", UserKeeper.readUser().getId());
        maps.put("user2_id", user2_id);
        maps.put("type", type);
        maps.put("platfrom", "android");
        ApiService.getInstance().setfollow(Utils.map2Json(maps))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<Object> result) {
                        if (result.getStatus() == 200){
                            // section selects the list that postion indexes: 0 means mRecommendist
                            // and any other value means mRelationList. postion must still be a
                            // valid index in that list when the reply arrives, or get throws.
                            if (section==0){
                                mRecommendist.get(postion).setIs_follow(type);
                            }else {
                                mRelationList.get(postion).setIs_follow(type);
                            }
                            // Passes the RecyclerView stored by setRecyclerView to the adapter,
                            // along with the row, the new state and the section.
                            mAdapter.updateUserList(mRecyclerView, postion,type,section);
                            if (type == 1) {
                                Utils.toast("关注成功！");
                            } else {
                                Utils.toast("取消关注！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged. The user keeps the old follow state and
                        // no toast appears.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
