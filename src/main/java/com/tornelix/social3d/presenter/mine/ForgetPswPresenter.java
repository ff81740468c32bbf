/*
 * Handles the two server steps of recovering a password: asking for a verification code for a
 * phone, then checking the phone with that code. Each step posts a map converted by Utils.map2Json
 * to ApiService on a new thread and reports on the main thread. A 200 reply to getCert calls
 * isSuccess, while a 200 reply to cert calls nextStep with the phone. Other statuses pass the
 * server message to isFailed.
 */
package com.tornelix.social3d.presenter.mine;

import android.content.Context;

import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.IForgetPswView;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ForgetPswPresenter extends Presenter {

    public IForgetPswView view;
    public Context context;

    public ForgetPswPresenter(Context context,IForgetPswView view) {
        this.context=context;
        this.view = view;
    }

    /**
     * Uses ApiService.getCert, a different endpoint from the registration and binding code
     * requests in the other presenters.
     */
    public void getCert(String phone){

        HashMap<String, Object> temp = new HashMap<>();
        temp.put("phone",phone);
        ApiService.getInstance().getCert(Utils.map2Json(temp)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<Object>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ListResult<Object> value) {
                if (value.getStatus()==200){
                    view.isSuccess();
                }else
                view.isFailed(value.getStatusMsg());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * phone is final so the anonymous observer can pass the same number to nextStep once the code
     * is accepted.
     */
    public void cert(final String phone, String cert){
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("phone",phone);
        // The code travels under the key verification, the same key the register and bind requests
        // use.
        temp.put("verification",cert);
        ApiService.getInstance().cert(Utils.map2Json(temp)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<Object>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ListResult<Object> value) {
                if (value.getStatus()==200){
                    view.nextStep(phone);
                }else
                    view.isFailed(value.getStatusMsg());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
