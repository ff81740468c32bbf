/*
 * View callbacks for a loaded User by type, load and follow results, showing or dismissing
 * numbered steps, the isBlackName flag and status messages.
 */
package com.tornelix.social3d.presenter.view;

import com.tornelix.social3d.model.bean.User;

public interface IProfileView {
    void getUserInfoSuccess(int type, User user);

    void loadFinish(boolean isFinish);

    void followSuccess(int type);

    void stepShow(int step);

    void stepDismiss(int step);

    void isBlackName(boolean isBlack);

    void showStatusMsg(String statusMsg);
}
