/*
 * Checks a new password locally and, only when it passes, sends the phone and password to the
 * change-password endpoint. The request runs on a new thread and its reply is handled on the main
 * thread. A 200 status calls isSuccess, and any other status forwards the server message to
 * isFailed.
 */
package com.tornelix.social3d.presenter.mine;

import android.content.Context;

import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.IAlterPswView;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class AlterPswPresenter extends Presenter {

    private IAlterPswView view;
    private Context context;

    public AlterPswPresenter(Context context,IAlterPswView view) {
        this.context=context;
        this.view = view;
    }

    /**
     * The length check runs before the match check, so a 5-character password that equals its
     * confirmation still gets the length message. Passwords of 6 or more characters that differ,
     * such as abcdef and abcdeg, get the mismatch message, and no request is sent in either case.
     */
    public void alterPsw(String passowrd,String confirPassword,String phone){
        if(passowrd.length()<6){
            view.isFailed("密码长度至少为六位");
        } else if (passowrd.equals(confirPassword)){
            HashMap<String, Object> temp = new HashMap<>();
            temp.put("phone",phone);
            temp.put("password",passowrd);
            ApiService.getInstance().alterPsw(Utils.map2Json(temp)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<Object>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull ListResult<Object> value) {
                    if (value.getStatus()==200){
                        view.isSuccess();
                    }else view.isFailed(value.getStatusMsg());
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            view.isFailed("两次输入密码不一致");
        }
    }
}
