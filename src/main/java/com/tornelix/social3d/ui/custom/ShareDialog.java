/*
 * Bottom sheet of share buttons. One click handler maps a button to its 1-based position in
 * TARGETS and passes that number to the listener. Any other id, in practice cancel, dismisses
 * instead.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tornelix.social3d.R;
import com.tornelix.social3d.util.Utils;

/**
 * Bottom sheet of the six share targets: 1 WeChat friend, 2 WeChat moments, 3 QQ, 4 Weibo, 5 copy the
 * link, 6 forward to a friend. The listener hears the target and dismisses the dialog.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    public interface OnItemClickListener {
        void onClick(Dialog dialog, int type);
    }

    /**
     * This order defines the type numbers. Reordering it changes what callers receive.
     */
    private static final int[] TARGETS = {R.id.share_wx_friend, R.id.share_wx_group, R.id.share_qq,
            R.id.share_weibo, R.id.share_copy, R.id.share_friend};

    private Activity mContext;
    private OnItemClickListener mListener;

    public ShareDialog(Activity context, int themeResId, OnItemClickListener listener) {
        super(context, themeResId);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        setCanceledOnTouchOutside(true);
        for (int id : TARGETS) {
            findViewById(id).setOnClickListener(this);
        }
        // Cancel shares the handler; not being in TARGETS sends it to dismiss.
        findViewById(R.id.cancel).setOnClickListener(this);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is the screen width, and the dialog sits at the bottom.
        lp.width = Utils.getDisplayWidth(mContext);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // For example, share_qq is at index 2, so the listener gets type 3.
        for (int i = 0; i < TARGETS.length; i++) {
            if (v.getId() == TARGETS[i]) {
                mListener.onClick(this, i + 1);
                // Returns without dismissing, so the dialog stays open unless the listener closes
                // it. mListener must not be null.
                return;
            }
        }
        dismiss();
    }
}
