/*
 * Settings screen with four actions dispatched from one click handler: feedback text goes to
 * SettingPresenter, the tutorial screen opens, the cache is deleted locally, and logout goes to
 * LogOutPresenter. Each presenter reports through its own callbacks: success(String) and isFailed
 * belong to feedback, success() and failed to logout. Only a successful logout sets RESULT_OK and
 * closes the screen.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.dao.CacheHelper;
import com.tornelix.social3d.presenter.mine.LogOutPresenter;
import com.tornelix.social3d.presenter.mine.SettingPresenter;
import com.tornelix.social3d.presenter.view.ILogOutView;
import com.tornelix.social3d.presenter.view.ISettingView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.util.Utils;

/**
 * 说明: 设置: feedback, the tutorials, the download cache and logging out; RESULT_OK after logging out.
 */
public class SettingActivity extends BaseActivity implements ISettingView, ILogOutView, View.OnClickListener {
    private EditText feedback;
    private TextView cacheSize;
    private SettingPresenter presenter;
    private LogOutPresenter logOutPresenter;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        presenter = new SettingPresenter(this, this);
        logOutPresenter = new LogOutPresenter(this, this);
        feedback = findViewById(R.id.setting_feedback);
        cacheSize = findViewById(R.id.setting_cache_size);
        // Read on open and again after clearing, so the label does not follow cache written while
        // the screen stays open.
        cacheSize.setText(CacheHelper.getAllCacheSize());
        findViewById(R.id.setting_feedback_send).setOnClickListener(this);
        findViewById(R.id.setting_tutorials).setOnClickListener(this);
        findViewById(R.id.setting_cache).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_feedback_send:
                presenter.sendSuggestion(feedback.getText().toString());
                break;
            case R.id.setting_tutorials:
                TutorialsActivity.startThisActivity(this);
                break;
            case R.id.setting_cache:
                // Clearing is done directly here without a presenter, so the size label can be
                // refreshed right after it.
                CacheHelper.deleteAllCache();
                cacheSize.setText(CacheHelper.getAllCacheSize());
                Utils.toast("缓存已清除");
                break;
            case R.id.setting_logout:
                logOutPresenter.logOut();
                break;
            default:
                break;
        }
    }

    @Override
    public void success(String msg) {
        // The field is emptied only after the feedback is accepted, so a failure keeps the text
        // for a retry.
        feedback.setText("");
        Utils.toast(msg);
    }

    @Override
    public void isFailed(String msg) {
        Utils.toast(msg);
    }

    @Override
    public void success() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void failed(String msg) {
        Utils.toast(msg);
    }
}
