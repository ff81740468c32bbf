/*
 * View callback receiving the User once the info has loaded.
 */
package com.tornelix.social3d.presenter.view;

import com.tornelix.social3d.model.bean.User;

public interface IMineView {
    void getUserInfoSuccess(User user);
}
