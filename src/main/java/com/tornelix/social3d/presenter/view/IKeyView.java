/*
 * View callbacks delivering a key string, a login need, connection failure or empty state.
 */
package com.tornelix.social3d.presenter.view;

public interface IKeyView {
    void setKey(String key);

    void needLogin();

    void failedConnect();

    void noneVisible(int mode, Boolean visible, Boolean isNetWell, int type, Boolean isFirst);
}
