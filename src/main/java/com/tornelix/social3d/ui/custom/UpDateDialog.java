/*
 * Shows a screen-wide prompt with a close control and an update control; tapping outside does not
 * cancel it. The controls report to OnItemClickListener with false and true. Neither control
 * dismisses the dialog, so the listener decides when it closes; with no listener, both controls do
 * nothing.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.tornelix.social3d.R;
import com.tornelix.social3d.util.Utils;

import java.util.List;

/**
 *  更新提醒 dialog
 */
public class UpDateDialog extends Dialog implements View.OnClickListener{
    private Activity mContext;
    /**
     * Only the three-argument constructor sets the listener; the other constructors leave it null.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClick(Boolean confirm);
    }

    public UpDateDialog(@NonNull Activity context) {
        super(context);
        mContext = context;
    }

    public UpDateDialog(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public UpDateDialog(Activity context, int themeResId, OnItemClickListener mListener) {
        super(context, themeResId);
        this.mContext = context;
        this.mListener = mListener;
    }

    protected UpDateDialog(@NonNull Activity context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updata_app);
        // Outside taps are ignored, but the back key still cancels unless the protected
        // constructor was passed cancelable false.
        setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);
        initView();
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        // The width equals the display width, and the height keeps the window's default. Both are
        // applied once, when onCreate runs on the first show.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = Utils.getDisplayWidth(mContext);
        getWindow().setAttributes(lp);
    }

    private void initView() {
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // close maps to false and update to true. For example, a tap on update calls
        // onItemClick(true) and leaves the dialog showing.
        switch (v.getId()) {
            case R.id.close:
                if (mListener != null) {
                    mListener.onItemClick(false);
                }
                break;
            case R.id.update:
                if (mListener != null) {
                    mListener.onItemClick(true);
                }
                break;
        }
    }
}
