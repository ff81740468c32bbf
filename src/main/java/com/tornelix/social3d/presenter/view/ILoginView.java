/*
 * View callbacks: a logged-in User, a failure message, or WeixinUserInfo that needs a phone
 * binding.
 */
package com.tornelix.social3d.presenter.view;

import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.bean.WeixinUserInfo;

public interface ILoginView {
    void successLogin(User user);

    void failedLogin(String statusMsg);

    void needBindPhone(WeixinUserInfo userInfo);
}
