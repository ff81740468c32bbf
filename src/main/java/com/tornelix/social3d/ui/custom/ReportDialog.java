/*
 * Shows a bottom sheet with a report action and a cancel action, and passes a tap on report to an
 * OnItemClickListener along with the report view's id and a fixed label. onCreate() inflates the
 * layout, applies the dialogWindowAnim_fade window animation and stretches the window to the
 * display width at the bottom edge. Only then does initView() find the two text views and set this
 * dialog as their click handler. Cancel and a touch outside close it.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.util.Utils;

public class ReportDialog extends Dialog implements View.OnClickListener{

    public ReportDialog(@NonNull Activity context) {
        super(context);
        this.context = context;
    }

    public ReportDialog(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Unlike the other constructors, this one leaves context and mListener null, and onCreate()
     * passes that context to Utils.getDisplayWidth.
     */
    protected ReportDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ReportDialog(@NonNull Activity context, @StyleRes int themeResId, OnItemClickListener onItemClickListener) {
        super(context, themeResId);
        this.context = context;
        this.mListener= onItemClickListener;
    }

    private Activity context;
    private TextView report;
    private TextView cancel;
    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void  onClick(Dialog dialog,int id,String name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim_fade);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width comes from the Activity stored at construction, not from getContext().
        lp.width = Utils.getDisplayWidth(context);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        report = (TextView) findViewById(R.id.report);
        // Both views must exist in dialog_custom; the lookups come after setContentView(), since
        // findViewById() searches the inflated layout.
        cancel = (TextView) findViewById(R.id.cancel);
        report.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.report:
                    // A dialog built without a listener does nothing on report; the dialog stays
                    // open afterward.
                    if (mListener != null)
                        mListener.onClick(ReportDialog.this,R.id.report,"举报");
                break;
        }
    }
}
