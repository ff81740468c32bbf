/*
 * Shows a bottom sheet for changing a note's visibility or deleting it, and reports the choice to
 * an OnItemClickListener as an id and a value. right holds the current setting, from 1 to 3.
 * initView() labels the two option rows with the other two settings, and onClick() sends back the
 * value of the row that was tapped. Only cancel dismisses the dialog; after delete or an option,
 * closing is left to the listener.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelix.social3d.R;
import com.tornelix.social3d.util.Utils;

public class NoteChangeDialog extends Dialog implements View.OnClickListener {

    public interface OnItemClickListener {
        void onClick(Dialog dialog, int id, int value);
    }

    public NoteChangeDialog(Activity context) {
        super(context);
        mContext = context;
    }

    public NoteChangeDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public NoteChangeDialog(Activity context, int themeResId, int right, OnItemClickListener mListener) {
        super(context, themeResId);
        mContext = context;
        this.right = right;
        this.mListener = mListener;
    }

    protected NoteChangeDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Only the four-argument constructor sets right and mListener; the others leave right at 0, so
     * the option rows keep their layout text and send nothing.
     */
    private int right;
    private Activity mContext;
    private OnItemClickListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_note_change);
        setCanceledOnTouchOutside(true);
        ButterKnife.bind(this);
        initView();
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width comes from the Activity passed in, and the window sits at the bottom, centred
        // horizontally.
        lp.width = Utils.getDisplayWidth(mContext);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    private void initView() {
        findViewById(R.id.lay_cancel).setOnClickListener(this);
        findViewById(R.id.lay_delete).setOnClickListener(this);
        findViewById(R.id.lay_1).setOnClickListener(this);
        findViewById(R.id.lay_2).setOnClickListener(this);
        TextView txt1 = (TextView) findViewById(R.id.txt1);
        TextView txt2 = (TextView) findViewById(R.id.txt2);
        // The labels stand for value 1 (only me), 2 (friends only) and 3 (public). Each pair of
        // rows shows the two values other than right, lower value first; for example, right 2
        // gives rows 1 and 3.
        if (right == 1) {
            txt1.setText("仅好友可见");
            txt2.setText("公开");
        } else if (right == 2) {
            txt1.setText("仅自己看");
            txt2.setText("公开");
        } else if (right == 3) {
            txt1.setText("仅自己看");
            txt2.setText("仅好友可见");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_cancel:
                dismiss();
                break;
            case R.id.lay_delete:
                // Delete reports id 3 with value 0, and the dialog stays open.
                if (mListener != null) mListener.onClick(this, 3, 0);
                break;
            case R.id.lay_1:
                if (mListener != null) {
                    // Row 1 reports id 1: right 1 sends value 2, while right 2 or 3 sends value 1,
                    // matching txt1's label.
                    if (right == 1)
                        mListener.onClick(this, 1, 2);
                    else if (right == 2)
                        mListener.onClick(this, 1, 1);
                    else if (right == 3)
                        mListener.onClick(this, 1, 1);
                }
                break;
            case R.id.lay_2:
                if (mListener != null) {
                    // Row 2 reports id 2: right 1 or 2 sends value 3, while right 3 sends value 2,
                    // matching txt2's label.
                    if (right == 1)
                        mListener.onClick(this, 2, 3);
                    else if (right == 2)
                        mListener.onClick(this, 2, 3);
                    else if (right == 3)
                        mListener.onClick(this, 2, 2);
                }
                break;
        }
    }
}
