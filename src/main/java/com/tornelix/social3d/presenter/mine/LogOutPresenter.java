/*
 * Logs the current user out on the server and then locally. logOut reads the stored user from
 * UserKeeper, sends its id as uid on a new thread and handles the reply on the main thread. Only a
 * 200 reply runs LoginUtil.logOut and then view.success. Other statuses, errors and a missing
 * stored user all end in view.failed with a message.
 */
package com.tornelix.social3d.presenter.mine;

import android.app.Activity;

import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.ILogOutView;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class LogOutPresenter extends Presenter {

    private ILogOutView view;
    private Activity context;

    public LogOutPresenter(Activity context,ILogOutView view) {
        this.context=context;
        this.view = view;
    }

    public void logOut(){
            User user = UserKeeper.readUser();
        // With no stored user nothing is sent, and the view gets a fixed logout-failure message at
        // once.
        if (user!=null){
            HashMap<String, Object> temp = new HashMap<>();
            temp.put("uid",user.getId());
            ApiService.getInstance().logOut(Utils.map2Json(temp)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<Object>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull ListResult<Object> value) {
                    if (value.getStatus()==200){
                        // The local logout step runs before the view is told, so it has already
                        // finished when success is handled.
                        LoginUtil.logOut();
                        view.success();
                    }else
                        view.failed(value.getStatusMsg());
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    e.printStackTrace();
                    view.failed("数据错误");
                }

                @Override
                public void onComplete() {

                }
            });
        }else view.failed("退出失败");
    }
}
