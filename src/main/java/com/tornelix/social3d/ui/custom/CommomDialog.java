/*
 * Confirm dialog whose view is built in onCreate. Its content, title and button texts are fields
 * set beforehand through the constructor and the chainable setters. ButterKnife binds the views
 * and routes the two button clicks, each telling the listener which button it was and then
 * dismissing. Setters only take effect if called before the dialog is first shown, since initView
 * reads the fields only in onCreate.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornelix.social3d.R;

/**
 * 通用确认框: a message with a confirm and a cancel button; the listener hears which was pressed.
 */
public class CommomDialog extends Dialog {

    private Context mContext;
    /**
     * Message text, shown as given, null included.
     */
    private String content;

    @BindView(R.id.content)
    TextView contentTxt;
    @BindView(R.id.title)
    TextView titleTxt;
    @BindView(R.id.submit)
    TextView submitTxt;
    @BindView(R.id.cancel)
    TextView cancelTxt;

    /**
     * May be null. The buttons then just dismiss.
     */
    private OnCloseListener listener;
    private String positiveName;
    private String negativeName;
    /**
     * Null or empty title, or button names, keep the texts from the layout.
     */
    private String title;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * 设置标题内容
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置确定按钮文字
     */
    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    /**
     * 设置取消按钮文字
     */
    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @OnClick(R.id.submit)
    void clickSubmit() {
        if (listener != null) {
            // Listener runs before dismiss, so it can still read the dialog's state.
            listener.onClick(this, true);
        }
        dismiss();
    }

    @OnClick(R.id.cancel)
    void clickCancel() {
        if (listener != null) {
            listener.onClick(this, false);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // Touches outside do not close it. The back key still can, and then calls no listener.
        setCanceledOnTouchOutside(false);
        // Binding must follow setContentView, because ButterKnife looks the ids up in the content
        // view.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        contentTxt.setText(content);
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
    }

    /**
     * Receives the dialog and true for submit, false for cancel.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
