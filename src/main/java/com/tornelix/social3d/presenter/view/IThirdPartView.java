/*
 * View callbacks: plain success or failure, a logged-in User, a User already bound to a phone,
 * WeixinUserInfo needing a phone binding, or a login failure.
 */
package com.tornelix.social3d.presenter.view;

import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.bean.WeixinUserInfo;

public interface IThirdPartView {
    void isSuccess();

    void failed(String msg);

    void successLogin(User user);

    void alreadyBindPhone(User user);

    void needBindPhone(WeixinUserInfo userInfo);

    void failedLogin(String msg);
}
