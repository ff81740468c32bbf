/*
 * View callbacks for load results, connection failure, empty-state visibility and hiding.
 */
package com.tornelix.social3d.presenter.view;

public interface IHomeView {
    void failedConnect();

    void noneVisible(int mode, Boolean visible, Boolean isNetWell, int type, Boolean isFirst);

    void loadFinish(boolean isSuccess);

    void isGone(Boolean isGone);
}
