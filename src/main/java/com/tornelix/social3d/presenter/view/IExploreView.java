/*
 * View callbacks for list and banner loading, Label tabs or a failure message for them, and
 * network-error visibility.
 */
package com.tornelix.social3d.presenter.view;

import com.tornelix.social3d.model.bean.Label;

import java.util.List;

public interface IExploreView {
    void loadFinish(Boolean status);

    void loadBannerFinish(Boolean status);

    void failedConnect();

    void setTabList(List<Label> result);

    void failedGetTab(String statusMsg);

    void networkerro(boolean visible);
}
