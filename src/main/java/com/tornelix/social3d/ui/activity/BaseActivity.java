/*
 * Gives each subclass a shared frame. onCreate puts the layout named by getLayoutResID inside a
 * base layout with a toolbar, makes that toolbar the action bar with its own title view, and binds
 * ButterKnife once the content exists. A static list records each live activity from onCreate to
 * onDestroy so that removeAllActivity can finish them all. Subclasses also get a reusable loading
 * dialog and a single empty-state text they can place in any frame.
 */
package com.tornelix.social3d.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tornelix.social3d.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动基类: the subclass's layout under a toolbar that is the action bar (title in its middle, home as up),
 * ButterKnife binding, a loading dialog, an empty prompt, and the list of open activities.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so it spans all BaseActivity instances; an entry lives from onCreate until
     * onDestroy.
     */
    private static final List<Activity> mActivities = new ArrayList<>();

    private Unbinder mUnbinder;
    private TextView mTitleTxt;
    private ProgressDialog mLoadingDialog;
    private String mDialogMessage = "正在加载中";
    private TextView mEmptyPrompt;

    public abstract int getLayoutResID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivities.add(this);
        setContentView(R.layout.activity_base);
        // Inflated with a parent, so the subclass layout is attached under base_content and takes
        // its layout params from it.
        LayoutInflater.from(this).inflate(getLayoutResID(), (ViewGroup) findViewById(R.id.base_content));
        mTitleTxt = findViewById(R.id.titleTxt);
        // Later setTitle calls reach this view through onTitleChanged.
        mTitleTxt.setText(getTitle());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // The action bar's own title is turned off so that only titleTxt shows the title.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Bound last, after the subclass layout is inflated, so ButterKnife can find the
        // subclass's views.
        mUnbinder = ButterKnife.bind(this);
    }

    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Guards calls that come before onCreate has found the title view.
        if (mTitleTxt != null) {
            mTitleTxt.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes, since a dialog still showing would leak its window.
        hideLoadingDialog();
        mUnbinder.unbind();
        mActivities.remove(this);
        super.onDestroy();
    }

    /** 关闭所有活动 */
    public void removeAllActivity() {
        // Iterates a copy because finishing can end in onDestroy removing entries from
        // mActivities.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    public void setDialogMessage(String message) {
        mDialogMessage = message;
    }

    public void showLoadingDialog() {
        // Created once and reused; the message is set again on each show, so setDialogMessage
        // affects the next showing.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(mDialogMessage);
        mLoadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** 显示空提示 in the middle of the given frame, in place of the one shown before. */
    public void showEmptyPrompt(FrameLayout view, String text) {
        // The earlier prompt is removed first, so at most one prompt exists across all frames.
        hideEmptyPrompt();
        mEmptyPrompt = new TextView(this);
        mEmptyPrompt.setText(text);
        view.addView(mEmptyPrompt, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideEmptyPrompt() {
        if (mEmptyPrompt != null && mEmptyPrompt.getParent() != null) {
            ((ViewGroup) mEmptyPrompt.getParent()).removeView(mEmptyPrompt);
        }
        mEmptyPrompt = null;
    }
}
