/*
 * Callbacks MainActivity implements for the token check, a connection error and the version check.
 */
package com.tornelix.social3d.presenter.view;

import com.tornelix.social3d.model.bean.MyVersion;

public interface IMainlView {
    void verifyToken(boolean isValid);

    void startConnectService();

    void verifyVersion(MyVersion version);
}
