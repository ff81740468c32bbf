/*
 * Signs a user in either with account and password or through WeChat. login posts the credentials
 * with device details to the login endpoint. wxLogin only asks the installed WeChat app for
 * authorization, and WxAuth sends a WeChat profile to the third-party auth endpoint. The network
 * calls run on a new thread and answer on the main thread. Each successful sign-in stores the
 * first returned user with UserKeeper before calling successLogin.
 */
package com.tornelix.social3d.presenter.mine;

import android.app.Activity;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.bean.WeixinUserInfo;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.ILoginView;
import com.tornelix.social3d.util.DeviceUtil;
import com.tornelix.social3d.util.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class LoginPresenter extends Presenter {

    private ILoginView view;
    private Activity context;

    public LoginPresenter(Activity context, ILoginView view) {
        this.context = context;
        this.view = view;
    }

    public void login(String username, String psw) {

        HashMap<String, Object> temp = new HashMap<>();
        temp.put("account",username);
        temp.put("password",psw);
        // These are the same six device fields that registration and binding send: app name,
        // version name, brand and model joined by a space, build version, language and network
        // type.
        temp.put("app_name",DeviceUtil.getAppName(Social3DApp.mInstance.getApplicationContext()));
        temp.put("version",DeviceUtil.getVersionName(Social3DApp.mInstance.getApplicationContext()));
        temp.put("device",DeviceUtil.getPhoneBrand()+" "+ DeviceUtil.getPhoneModel());
        temp.put("system",DeviceUtil.getBuildVersion());
        temp.put("device_lang", DeviceUtil.getLanguage());
        temp.put("network",DeviceUtil.getAPNType(Social3DApp.mInstance.getApplicationContext()));

        ApiService.getInstance().login(Utils.map2Json(temp)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<User>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ListResult<User> value) {
                        if(value.getStatus()==200){
                            List<User> users = value.getResult();
                            // Storing before notifying means successLogin can rely on UserKeeper
                            // already holding the user. A 200 reply is expected to carry at least
                            // one user.
                            UserKeeper.keepUser(users.get(0));
                            view.successLogin(users.get(0));
                        }else
                            view.failedLogin(value.getStatusMsg()
                            );

                    }

                    // A network or parse failure is logged and shown as a failed login.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.failedLogin("登录失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                }

        );
    }

    public void wxLogin() {

        IWXAPI api = Social3DApp.mInstance.getmWxApi();
        // Without the WeChat app installed, no request is made and only a toast is shown.
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo is the WeChat scope that asks for the user's profile rather than
            // only an openid. The state value is returned with WeChat's response.
            req.scope = "snsapi_userinfo";
            req.state = "meidu_wx_login";
            // sendReq only hands the request to WeChat; the authorization result does not come
            // back through this method.
            api.sendReq(req);
        } else Utils.toast("您还没有安装微信客户端");
    }

    /**
     * 微信 第三方平台授权
     * @param userInfo
     */
    public void WxAuth(final WeixinUserInfo userInfo) {
        // When userInfo is null, only way and the device fields are sent.
        HashMap<String, Object> temp = new HashMap<>();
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
        temp.put("app_name",DeviceUtil.getAppName(Social3DApp.mInstance.getApplicationContext()));
        temp.put("version",DeviceUtil.getVersionName(Social3DApp.mInstance.getApplicationContext()));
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
                    // A 403 returns the same userInfo to needBindPhone. Unlike BindPhone there is
                    // no 302 case here, and other statuses reach no view method.
                    switch (value.getStatus()){
                        case 200:
                            List<User> users = value.getResult();
                            UserKeeper.keepUser(users.get(0));
                            view.successLogin(users.get(0));
                            break;
                        case 403:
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
                // Errors are reported with a fixed login-failure message without printing the
                // stack trace.
                view.failedLogin("登录失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
