/*
 * Loads the follow list or fan list for a user, page by page, into a ListView, and follows or
 * unfollows a user from a row. Both loaders append each non-empty page to mUserList. The adapter
 * is created over that list when the first rows arrive and is bound to mListview, so setListview
 * must be called before then. Empty-state and network problems go to the IPeopleView given to
 * attachView. followPost changes the row at the given position only after the server accepts.
 */
package com.tornelix.social3d.presenter;

import android.app.Activity;
import android.widget.ListView;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.view.IPeopleView;
import com.tornelix.social3d.ui.adapter.PeopleUserListAdapter;
import com.tornelix.social3d.util.LoginUtil;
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

public class PeopleUserListPresenter extends Presenter {
    private Activity mContext;
    /**
     * Pages build up here across calls and are never cleared, so a presenter instance shows one
     * growing list.
     */
    private List<User> mUserList = new ArrayList<>();
    private ListView mListview;
    private PeopleUserListAdapter mAdapter;
    private IPeopleView mView;

    public PeopleUserListPresenter(Activity mContext) {
        this.mContext = mContext;
    }

    public void attachView(IPeopleView view) {
        this.mView = view;
    }

    public void setListview(ListView listview) {
        this.mListview = listview;
    }

    /**
     * The offline check only warns: it shows a toast when rows are already on screen and calls
     * netWorkErro when the list is empty. The request is still sent afterwards.
     */
    public void onLoadFollowList(int page, int user_id) {
        if (!NetWorkUtil.isConnectingToInternet(Social3DApp.mInstance.getApplicationContext())) {
            if (mUserList != null && mUserList.size() > 0) {
                Utils.toast("网络错误");
            }else {
                mView.netWorkErro();
            }
        }
        Map<String, Object> map = new HashMap<>();
        // uid is sent only when logged in. The user_id argument is sent as given, with the page
        // number.
        if (LoginUtil.isLogin()) {
            map.put("uid", UserKeeper.readUser().getId());
        }
        map.put("user_id", user_id);
        map.put("page", page);
        map.put("platfrom", "android");
        ApiService.getInstance().getFollowList(Utils.map2Json(map))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<User> result) {
                        // A 200 page with rows is appended. The first one creates the adapter over
                        // mUserList and sets it on mListview. Later pages pass the list to
                        // setUserList again and then refresh.
                        if (result.getStatus() == 200) {
                            if (result.getResult().size() > 0) {
                                mUserList.addAll(result.getResult());
                                if (mAdapter == null) {
                                    mAdapter = new PeopleUserListAdapter(mContext, mUserList);
                                    mAdapter.setmPresenter(PeopleUserListPresenter.this);
                                    mListview.setAdapter(mAdapter);
                                } else {
                                    mAdapter.setUserList(mUserList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // The empty state depends on all rows gathered so far, not on this page.
                        // For example, an empty page 3 after two full pages still dismisses it.
                        // Code 1 marks the follow list; the fan loader uses 2.
                        if (mUserList != null && mUserList.size() > 0) {
                            mView.noneDismiss();
                        } else {
                            mView.noneShow(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Works like onLoadFollowList against the fan endpoint, except for three things: it uses
     * empty-state code 2, it only calls notifyDataSetChanged on later pages, and it reports
     * transport errors to the user.
     */
    public void onLoadFanList(int page, int user_id) {
        if (!NetWorkUtil.isConnectingToInternet(Social3DApp.mInstance.getApplicationContext())) {
            if (mUserList != null && mUserList.size() > 0) {
                Utils.toast("网络错误");
            } else {
                mView.netWorkErro();
            }
        }
        Map<String, Object> map = new HashMap<>();
        if (LoginUtil.isLogin()) {
            map.put("uid", UserKeeper.readUser().getId());
        }
        map.put("user_id", user_id);
        map.put("page", page);
        map.put("platfrom", "android");
        ApiService.getInstance().getFanList(Utils.map2Json(map))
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
                                mUserList.addAll(result.getResult());
                                if (mAdapter == null) {
                                    mAdapter = new PeopleUserListAdapter(mContext, mUserList);
                                    mAdapter.setmPresenter(PeopleUserListPresenter.this);
                                    mListview.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        if (mUserList != null && mUserList.size() > 0) {
                            mView.noneDismiss();
                        } else {
                            mView.noneShow(2);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A transport error gives a toast when rows are shown, and calls
                        // netWorkErro when nothing has loaded yet.
                        if (mUserList != null && mUserList.size() > 0) {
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

    /*点击关注*/
    public void followPost(int user_id, final int type, final int position) {
        // The stored user is read with no null check, so the caller must make sure someone is
        // logged in.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserKeeper.readUser().getId());
        map.put("user2_id", user_id);
        map.put("type", type);
        map.put("platfrom", "android");
        ApiService.getInstance().setfollow(Utils.map2Json(map))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<Object> result) {
                        // The row changes only when the server accepts. This needs mAdapter to
                        // exist, meaning a page was loaded.
                        if (result.getStatus() == 200) {
                            // type is stored as the row's is_follow before the row is redrawn.
                            // Type 1 shows the follow toast; any other value shows the cancel
                            // toast.
                            mUserList.get(position).setIs_follow(type);
                            mAdapter.update(position, mListview, type);
                            if (type == 1) {
                                Utils.toast("关注成功！");
                            } else {
                                Utils.toast("取消成功！");
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
