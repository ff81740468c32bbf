/*
 * Finishes phone registration. It requests a registration code, then submits phone, password and
 * code with device details to create the account, and it can also fetch a user's profile by id.
 * Every call posts a map converted by Utils.map2Json through ApiService on a new thread and
 * reports on the main thread. Both register and readUserInfo store the first returned user with
 * UserKeeper and then call registerSuccess with an id as a string. Other statuses and errors go to
 * failed.
 */
package com.tornelix.social3d.presenter.mine;

import android.content.Context;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.IReigsterCertView;
import com.tornelix.social3d.util.DeviceUtil;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class RegisterCertPresenter extends Presenter {

    public IReigsterCertView view;
    public Context context;

    public RegisterCertPresenter(Context context, IReigsterCertView view) {
        this.context=context;
        this.view = view;
    }


    /**
     * Uses the same registration-code endpoint as RegisterPresenter.sendCert but sends only the
     * phone, without device fields.
     */
    public void getCert(String phone){

        HashMap<String, Object> temp = new HashMap<>();
        temp.put("phone",phone);
        ApiService.getInstance().getRegisterCert(Utils.map2Json(temp)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<Object>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ListResult<Object> value) {
                if (value.getStatus()==200){
                    view.isSuccess();
                }
                else
                    view.failed(value.getStatusMsg());
            }

            // A network or parse failure is logged and shown.
            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
                view.failed("验证码发送失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The code goes under verification and the password under password. The six device fields
     * match those that login sends.
     */
    public void register(String phone, String psw, String cert) {
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("phone",phone);
        temp.put("verification",cert);
        temp.put("password",psw);
        temp.put("app_name",DeviceUtil.getAppName(Social3DApp.mInstance.getApplicationContext()));
        temp.put("version",DeviceUtil.getVersionName(Social3DApp.mInstance.getApplicationContext()));
        temp.put("device",DeviceUtil.getPhoneBrand()+" "+ DeviceUtil.getPhoneModel());
        temp.put("system",DeviceUtil.getBuildVersion());
        temp.put("device_lang", DeviceUtil.getLanguage());
        temp.put("network",DeviceUtil.getAPNType(Social3DApp.mInstance.getApplicationContext()));

        ApiService.getInstance().register(Utils.map2Json(temp)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<User>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ListResult<User> value) {
                if (value.getStatus()==200) {
                    // A 200 reply is expected to carry at least one user, and its id, for example
                    // 42, reaches the view as the string "42".
                    User user = value.getResult().get(0);
                    // The user is stored before registerSuccess, so UserKeeper already holds it
                    // when the view reacts.
                    UserKeeper.keepUser(user);
                    view.registerSuccess(String.valueOf(user.getId()));
                }else
                    view.failed(value.getStatusMsg());

            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
                view.failed("注册失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void readUserInfo(final int id){
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("uid",id);
        ApiService.getInstance().getUserInfo(Utils.map2Json(temp)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<User>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ListResult<User> value) {
                if (value.getStatus() == 200) {
                    User user = value.getResult().get(0);
                    UserKeeper.keepUser(user);
                    // Reports the id that was requested, not the one in the reply, so
                    // readUserInfo(42) yields "42" whatever id the stored user has.
                    view.registerSuccess(String.valueOf(id));
                }else
                view.failed(value.getStatusMsg());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
                // Errors reuse the registration-failure message, so the view sees the same text
                // for a failed profile read as for a failed registration.
                view.failed("注册失败");
            }

            @Override
            public void onComplete() {

            }
        });

    }
}
