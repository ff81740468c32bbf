/*
 * Runs the flow for changing the bound phone: verifying the current password, requesting a
 * verification code for a new number, and binding that number with the code. Each call serializes
 * a small map to JSON, sends it through ApiService on a new thread and reports on the main thread.
 * Status 200 maps to success (isSuccess for the code request) and any other status to failed with
 * the server message. Transport errors are only printed, so the view gets no callback for them.
 * The password check and the binding read the kept user and do nothing when there is none.
 */
package com.tornelix.social3d.presenter.mine;

import android.content.Context;

import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.IRestPhoneView;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ResetPhonePresenter extends Presenter {

    private Context mContext;
    private IRestPhoneView mView;

    public ResetPhonePresenter(Context mContext, IRestPhoneView mView) {
        this.mContext = mContext;
        this.mView = mView;
    }

    /**
     * The uid goes in as the int from getId, while BindPhone sends it as a string, e.g. 42 here
     * versus "42" there.
     */
    public void certPsw(String password) {
        // A null user means no one is logged in; the method then returns without calling the view.
        final User user = UserKeeper.readUser();
        if (user != null) {
            HashMap<String, Object> temp = new HashMap<>();
            temp.put("uid", user.getId());
            temp.put("password", password);
            ApiService.getInstance().certPsw(Utils.map2Json(temp))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ListResult<Object>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ListResult<Object> value) {
                            if(value.getStatus() == 200) {
                                mView.success();
                            } else {
                                mView.failed(value.getStatusMsg());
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

    public void BindPhone(final String phone, String verification) {
        final User user = UserKeeper.readUser();
        if (user != null) {
            int id = user.getId();
            HashMap<String, Object> temp = new HashMap<>();
            // Concatenating with "" turns the id into a string, e.g. 42 becomes "42".
            temp.put("uid", id + "");
            temp.put("phone", phone);
            temp.put("verification", verification);
            ApiService.getInstance().bindPhone(Utils.map2Json(temp))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ListResult<Object>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ListResult<Object> value) {
                            if (value.getStatus() == 200) {
                                // The phone is stored locally only after the server confirms the
                                // binding, and it is persisted before success so later reads see
                                // the new number.
                                user.setPhone(phone);
                                UserKeeper.keepUser(user);
                                mView.success();
                            } else {
                                mView.failed(value.getStatusMsg());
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

    /**
     * Needs no logged-in user; only the phone is sent. Success is reported through isSuccess
     * rather than success, so the view can tell the sent code apart from the other steps.
     */
    public void getCert(String phone) {
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("phone", phone);
        ApiService.getInstance().getAlterBindCert(Utils.map2Json(temp))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResult<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResult<Object> value) {
                        if (value.getStatus() == 200) {
                            mView.isSuccess();
                        } else {
                            mView.failed(value.getStatusMsg());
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
