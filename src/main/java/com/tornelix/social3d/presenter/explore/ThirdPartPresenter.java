/*
 * Requests a binding code for a phone number. It then submits that phone and code, along with an
 * optional WeChat profile and device details, to the third-party auth endpoint. Both requests
 * build a HashMap of fields and pass it through Utils.map2Json to ApiService. Each call runs on a
 * new thread and delivers its reply on the Android main thread, so every view callback can touch
 * the UI. The view given to the constructor receives each outcome, and a successful bind stores
 * the returned user through UserKeeper before the view is told.
 */
package com.tornelix.social3d.presenter.explore;

import android.app.Activity;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.bean.WeixinUserInfo;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.view.IThirdPartView;
import com.tornelix.social3d.util.DeviceUtil;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class ThirdPartPresenter {

    private IThirdPartView view;
    private Activity context;

    public ThirdPartPresenter(Activity context, IThirdPartView view) {
        this.context = context;
        this.view = view;
    }

    public void getCert(String phone) {
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("phone", phone);
        // The status decides the callback: 200 reports success, and any other status passes the
        // server's message to failed.
        ApiService.getInstance().getBindCert(Utils.map2Json(temp)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<Object>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ListResult<Object> value) {
                if (value.getStatus()==200){
                    view.isSuccess();
                }else
                    view.failed(value.getStatusMsg());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
                // Transport or parsing errors are logged and reported with a fixed network-error
                // message instead of a server message.
                view.failed("网络连接错误");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * userInfo may be null, and then no profile fields are sent. A userid of 0 means no uid key is
     * sent, while 57 sends uid 57.
     */
    public void BindPhone(String phone, String cert,final WeixinUserInfo userInfo,int userid) {

        HashMap<String, Object> temp = new HashMap<>();
        // way is always sent as the constant 1, the same value the WeChat login request in
        // LoginPresenter sends.
        temp.put("way", 1);
        if (userInfo!=null){
            temp.put("openid", userInfo.getOpenid());
            temp.put("headimgurl", userInfo.getHeadimgurl());
            temp.put("nickname", userInfo.getNickname());
            temp.put("sex", userInfo.getSex());
            temp.put("country", userInfo.getCountry());
            temp.put("province", userInfo.getProvince());
            temp.put("city", userInfo.getCity());
        }
        if (userid!=0)
            temp.put("uid", userid);
        temp.put("phone", phone);
        temp.put("verification", cert);

        temp.put("app_name",DeviceUtil.getAppName(Social3DApp.mInstance.getApplicationContext()));
        temp.put("version",DeviceUtil.getVersionName(Social3DApp.mInstance.getApplicationContext()));
        // Brand and model are joined with one space, so brand Acme and model X1 become Acme X1.
        temp.put("device",DeviceUtil.getPhoneBrand()+" "+ DeviceUtil.getPhoneModel());
        temp.put("system",DeviceUtil.getBuildVersion());
        temp.put("device_lang", DeviceUtil.getLanguage());
        temp.put("network",DeviceUtil.getAPNType(Social3DApp.mInstance.getApplicationContext()));

        ApiService.getInstance().thirPartAuth(Utils.map2Json(temp)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<User>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ListResult<User> value) {
                if (value!=null){
                    // Statuses outside 200, 302, 403 and -1 reach no view method.
                    switch (value.getStatus()){
                        case 200:
                            List<User> users = value.getResult();
                            // The first returned user is kept before the view is notified, so the
                            // stored user is in place when successLogin runs. A 200 reply is
                            // expected to carry at least one user.
                            UserKeeper.keepUser(users.get(0));
                            view.successLogin(users.get(0));
                            break;
                        case 302:
                            // A 302 hands the first user in the result to alreadyBindPhone and
                            // stores nothing.
                            view.alreadyBindPhone(value.getResult().get(0));
                            break;
                        case 403:
                            // A 403 passes back the same userInfo captured from the call, which is
                            // why the parameter is final.
                            view.needBindPhone(userInfo);
                            break;
                        case -1:
                            view.failedLogin(value.getStatusMsg());
                            break;
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Unlike getCert, the error is not logged, only reported as a fixed login-failure
                // message.
                view.failedLogin("登录失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
