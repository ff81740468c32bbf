/*
 * Bottom sheet that lists report reasons from a string array. It builds one tappable row per
 * reason in onCreate, plus a cancel button. Taps on a reason go to the listener with that row's
 * index and text and do not dismiss the dialog, so the listener decides whether to close. The
 * window is made screen-wide and anchored at the bottom.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.util.Utils;

/**
 * 举报理由: the reasons of R.array.inform_reasons; the listener hears the position and the reason's text
 * (position 0 is "other", for which the caller asks the text).
 */
public class InformDialog extends Dialog {

    public interface OnItemClickListener {
        void onClick(Dialog dialog, int position, String content);
    }

    private Activity mContext;
    private OnItemClickListener mListener;

    public InformDialog(Activity context, int themeResId, OnItemClickListener listener) {
        super(context, themeResId);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_inform);
        // A tap outside closes it without calling the listener.
        setCanceledOnTouchOutside(true);
        ViewGroup reasons = (ViewGroup) findViewById(R.id.reasons);
        String[] texts = mContext.getResources().getStringArray(R.array.inform_reasons);
        for (int i = 0; i < texts.length; i++) {
            // A final copy of the index for the click listener. Each row's position equals its
            // index in the array.
            final int position = i;
            final TextView reason = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_inform_reason, reasons, false);
            reason.setText(texts[i]);
            reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is called without a null check, so the constructor must get a
                    // listener.
                    mListener.onClick(InformDialog.this, position, reason.getText().toString());
                }
            });
            reasons.addView(reason);
        }
        // Cancel only dismisses and calls no listener.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is the screen width, so the sheet spans edge to edge.
        lp.width = Utils.getDisplayWidth(mContext);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        getWindow().setAttributes(lp);
    }
}
