/*
 * Backs a profile screen. It fetches a user by name or id, follows or unfollows, reports a user,
 * and adds or removes them from a blacklist. Each request follows the same pattern: a parameter
 * map turned into JSON, sent off the main thread, with the reply handled on it. Replies go to the
 * IProfileView given to the constructor, so no separate attach step is needed. noneOfNote picks
 * the empty-state variant from mNoteList's size and from whether the profile belongs to the stored
 * user.
 */
package com.tornelix.social3d.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.view.IProfileView;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfilePresenter extends Presenter {
    private Activity mContext;
    private IProfileView mView;
    private RecyclerView mRecyclerView;
    private List<Note> mNoteList = new ArrayList<>();

    public ProfilePresenter(Activity mContext, IProfileView view) {
        this.mContext = mContext;
        this.mView = view;

    }

    //请求用户信息
    public void getUserInfo(final int type, String username, int user_id) {
        Map<String, Object> map = new HashMap<>();
        if (type == 0) {
            map.put("username", username);
        } else {
            map.put("anyoneId", user_id);
        }
        if (LoginUtil.isLogin()) {
            map.put("uid", UserKeeper.readUser().getId());
        }
        map.put("platfrom", "android");
        ApiService.getInstance().getUserInfo(Utils.map2Json(map))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<User> result) {
                        // Only the first user of a non-empty 200 result is delivered; other
                        // outcomes reach the view not at all.
                        if (result.getStatus() == 200) {
                            if (result.getResult().size() > 0) {
                                mView.getUserInfoSuccess(type, result.getResult().get(0));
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

    /*没有动态*/
    private void noneOfNote(int user_id) {
        User user = UserKeeper.readUser();
        if (mNoteList.size() == 0) {
            if (user != null && user_id==user.getId()) {
                mView.stepShow(2);
            } else {
                mView.stepShow(1);
            }
        } else {
            if (user != null && user_id==user.getId()) {
                mView.stepDismiss(2);
            } else {
                mView.stepDismiss(1);
            }
        }
    }

    /*关注*/
    public void followPost(int user_id, int user2_id, final int type) {
        // Unlike PeopleUserListPresenter.followPost, the caller passes the acting user's id as uid
        // rather than having it read from the stored user.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", user_id);
        map.put("user2_id", user2_id);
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
                        // followSuccess receives the requested type only on status 200; other
                        // statuses and errors are not reported.
                        if (result.getStatus() == 200) {
                            mView.followSuccess(type);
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
     * Sends report type 1 with the other user's id as link_id. The note report in
     * NoteDetailPresenter uses type 2.
     */
    public void informPost(int my_id, int user_id2, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", my_id);
        map.put("type", 1);
        map.put("link_id", user_id2);
        map.put("content", content);
        map.put("platfrom", "android");
        ApiService.getInstance().inform(Utils.map2Json(map))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<String> result) {
                        if (result.getStatus() == 200) {
                            Utils.toast("举报成功！");
                        }else {
                            Utils.toast("举报失败！");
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

    /*加入黑名单*/
    public void addBlackList(int id, int user_id) {
        // This request carries only uid and user2_id, with no platform key.
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("uid", id);
        temp.put("user2_id", user_id);
        ApiService.getInstance().addBlackList(Utils.map2Json(temp))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<String> value) {
                        // Status 200 marks the user as blacklisted. Any other status shows the
                        // server's statusMsg. Transport errors are dropped without feedback.
                        if (value.getStatus() == 200) {
                            mView.isBlackName(true);
                        } else {
                            mView.showStatusMsg(value.getStatusMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /*解除黑名单*/
    public void deleteBlackList(int id, int user_id) {
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("uid", id);
        temp.put("user2_id", user_id);
        ApiService.getInstance().delBlackList(Utils.map2Json(temp))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<String> value) {
                        // Mirrors addBlackList: success clears the blacklisted flag, and failures
                        // show the server's message.
                        if (value.getStatus() == 200) {
                            mView.isBlackName(false);
                        } else {
                            mView.showStatusMsg(value.getStatusMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
