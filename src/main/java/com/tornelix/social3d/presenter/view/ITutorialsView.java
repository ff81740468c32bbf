/*
 * View callbacks for ExploreSlide results or a load failure, plus control of the loading dialog
 * and the empty prompt; BaseActivity already has methods with these same signatures.
 */
package com.tornelix.social3d.presenter.view;

import android.widget.FrameLayout;

import com.tornelix.social3d.model.bean.ExploreSlide;

import java.util.List;

public interface ITutorialsView {
    void loadInfo(List<ExploreSlide> result);

    void loadFailure();

    void showLoadingDialog();

    void hideLoadingDialog();

    void showEmptyPrompt(FrameLayout view, String text);

    void hideEmptyPrompt();
}
