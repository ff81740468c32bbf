/*
 * Starts registration by asking the server to send a verification code to a phone. sendCert posts
 * the phone with device details to the registration-code endpoint on a new thread and answers on
 * the main thread. The password is not sent in this request. On a 200 reply both phone and
 * password are handed to toNext, while other statuses or errors go to failed.
 */
package com.tornelix.social3d.presenter.mine;

import android.content.Context;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.IRegisterView;
import com.tornelix.social3d.util.DeviceUtil;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class RegisterPresenter extends Presenter {

    public IRegisterView view;
    public Context context;

    public RegisterPresenter(Context context,IRegisterView view) {
        this.context=context;
        this.view = view;
    }

    /**
     * phone and psw are final because the anonymous observer reads them after the request returns.
     */
    public void sendCert(final String phone, final String psw) {
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("phone",phone);
        temp.put("app_name",DeviceUtil.getAppName(Social3DApp.mInstance.getApplicationContext()));
        temp.put("version",DeviceUtil.getVersionName(Social3DApp.mInstance.getApplicationContext()));
        temp.put("device",DeviceUtil.getPhoneBrand()+" "+ DeviceUtil.getPhoneModel());
        temp.put("system",DeviceUtil.getBuildVersion());
        temp.put("device_lang", DeviceUtil.getLanguage());
        temp.put("network",DeviceUtil.getAPNType(Social3DApp.mInstance.getApplicationContext()));

        ApiService.getInstance().getRegisterCert(Utils.map2Json(temp)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<Object>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ListResult<Object> value) {
                if (value.getStatus()==200){
                    // The password is only carried forward here. RegisterCertPresenter.register is
                    // the method that sends phone, password and code together.
                    view.toNext(phone,psw);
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
}
