/*
 * Dialog with an editable text field, a title and two buttons; the title and button labels can be
 * set through chainable setters before the dialog is shown. onCreate binds the views, and initView
 * copies the stored content, title and labels in, skipping empty ones so the layout's defaults
 * stay. Submit trims the entered text; if it is empty, a toast is shown and the dialog stays open,
 * otherwise the text goes to the listener, if one is set, and the dialog is dismissed. Cancel only
 * dismisses.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornelix.social3d.R;
import com.tornelix.social3d.util.Utils;

public class EditTextDialog extends Dialog {

    private Context mContext;
    private String content;

    @BindView(R.id.content)
    EditText contentTxt;
    @BindView(R.id.title)
    TextView titleTxt;
    @BindView(R.id.submit)
    TextView submitTxt;
    @BindView(R.id.cancel)
    TextView cancelTxt;

    private EditTextDialog.OnClickListener listener;
    private String positiveName;
    private String negativeName;
    private String title;

    public EditTextDialog(Context context) {
        super(context);
        mContext = context;
    }

    public EditTextDialog(Context context, int themeResId , String content) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
    }

    public EditTextDialog(Context context, int themeResId , String content, EditTextDialog.OnClickListener listener) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;

    }

    protected EditTextDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * 设置标题内容
     */
    public EditTextDialog setTitle(String title) {
        // The setters only store values, which take effect in initView; calls made after the
        // dialog has been created do not change the views already shown.
        this.title = title;
        return this;
    }

    /**
     * 设置确定按钮文字
     */
    public EditTextDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    /**
     * 设置取消按钮文字
     */
    public EditTextDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @OnClick(R.id.submit)
    void clickSubmit() {
        // Because the text is trimmed, input made only of spaces counts as empty.
        String content = contentTxt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Utils.toast("举报内容不能为空!");
        } else {
            if (listener != null) {
                // The listener runs before dismiss and receives the trimmed text.
                listener.onClick(this, content);
            }
            dismiss();
        }

    }

    @OnClick(R.id.cancel)
    void clickCancel() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edittext);
        setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Content is null with the one-argument constructor, and setText(null) shows an empty
        // field.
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
     * Submit callback, given the dialog and the trimmed, non-empty text.
     */
    public interface OnClickListener {
        void onClick(Dialog dialog, String content);
    }


}
