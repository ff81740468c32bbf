/*
 * Shows a screen-wide sheet pinned to the bottom of the screen, with three rows: the first two
 * pass a row index to an OnItemClickListener, and the third closes the dialog. The long
 * constructor can supply labels and colours that replace the layout's own text. onCreate sizes the
 * window, and initView then wires the rows and applies those values once, so they must be set
 * before the first show.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelix.social3d.R;
import com.tornelix.social3d.util.Utils;

import java.util.List;

public class TakePhotoDialog extends Dialog implements View.OnClickListener{
    /**
     * Kept apart from getContext so that onCreate can measure the display width through Utils.
     */
    private Activity mContext;
    private OnItemClickListener mListener;
    /**
     * These fields are package-private and filled by findViewById in initView, so they stay null
     * until onCreate has run.
     */
    TextView textView1, textView2, textView3;
    private String text1, text2, text3;
    /**
     * A colour of 0 means "not given", so fully transparent black cannot be applied through these
     * fields.
     */
    private int color1, color2, color3;

    public interface OnItemClickListener{
        /**
         * row is 0 for the take-photo row and 1 for the photo-stock row; cancel never reaches the
         * listener.
         */
        void onClick(Dialog dialog, int row);
    }

    public TakePhotoDialog(@NonNull Activity context) {
        super(context);
        mContext = context;
    }

    public TakePhotoDialog(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public TakePhotoDialog(Activity context, int themeResId, OnItemClickListener mListener) {
        super(context, themeResId);
        this.mContext = context;
        this.mListener = mListener;
    }

    /**
     * Each text and colour pair maps to text1, text2 and text3 in the layout in that order.
     */
    public TakePhotoDialog(Activity context, int themeResId, OnItemClickListener mListener, String text1, String text2, String text3, int color1, int color2, int color3) {
        super(context, themeResId);
        this.mContext = context;
        this.mListener = mListener;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
    }

    protected TakePhotoDialog(@NonNull Activity context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * The empty override adds no keyboard shortcut groups for this dialog.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_take_photo);
        // Tapping outside the sheet cancels it, as the cancel row does.
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width equals the display width so the sheet spans the screen, and the gravity pins
        // it to the bottom edge.
        lp.width = Utils.getDisplayWidth(mContext);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(lp);
        ButterKnife.bind(this);

        initView();
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    private void initView() {
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.photo_stock).setOnClickListener(this);
        findViewById(R.id.lay_cancel).setOnClickListener(this);
        textView1= (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        textView3 = (TextView) findViewById(R.id.text3);
        // A colour is applied only inside its text branch. For example, text1 "Camera" with color1
        // 0 keeps the layout colour, while a null or empty text1 ignores color1 entirely.
        if (text1 != null && text1.length() > 0) {
            textView1.setText(text1);
            if (color1 != 0) {
                textView1.setTextColor(color1);
            }
        }
        if (text2 != null && text2.length() > 0) {
            textView2.setText(text2);
            if (color2 != 0) {
                textView2.setTextColor(color2);
            }
        }
        if (text3 != null && text3.length() > 0) {
            textView3.setText(text3);
            if (color3 != 0) {
                textView3.setTextColor(color3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two photo rows leave the dialog open and pass it to the listener, which can dismiss
        // it. With no listener set, those rows do nothing.
        switch (v.getId()) {
            case R.id.take_photo://拍照
                if (mListener != null) {
                    mListener.onClick(this, 0);
                }
                break;
            case R.id.lay_cancel:
                dismiss();
                break;
            case R.id.photo_stock://打开相册
                if (mListener != null) {
                    mListener.onClick(this, 1);
                }
                break;
        }
    }
}
