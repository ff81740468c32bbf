/*
 * View callbacks for a search result string, login prompts, connection failure and empty-state
 * visibility.
 */
package com.tornelix.social3d.presenter.view;

public interface IExploreSearchView {
    void searchFinish(String s);

    void needLogin();

    void failedConnect();

    void noneVisible(int mode, Boolean visible, Boolean isNetWell, int type, Boolean isFirst);

    void jumpToLogin();
}
