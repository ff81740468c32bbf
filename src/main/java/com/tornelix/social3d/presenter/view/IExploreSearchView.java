package com.tornelix.social3d.presenter.view;

public interface IExploreSearchView {
    void searchFinish(String s);

    void needLogin();

    void failedConnect();

    void noneVisible(int visible, Boolean up, Boolean ok, int which, Boolean bad);

    void jumpToLogin();
}
