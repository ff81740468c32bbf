/*
 * Shows a confirmation dialog with a title, content text and two buttons, tells an OnClickListener
 * which button was pressed, then closes. The setters only store strings until onCreate() inflates
 * the layout, binds the views through ButterKnife and sizes the window to the display width.
 * initView() then copies the stored strings into the views; setContent() is the only setter that
 * also updates a view that is already bound. Each setter returns the dialog, so calls can be
 * chained before show().
 */
package com.tornelix.social3d.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornelix.social3d.R;
import com.tornelix.social3d.util.Utils;

public class IconDialog extends Dialog{

    public IconDialog(@NonNull Activity context) {
        super(context);
        mContext = context;
    }

    public IconDialog(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;

    }
    /**
     * Only this constructor sets the content and the listener; the others leave both null until
     * setContent() is called.
     */
    public IconDialog(Activity context, int themeResId, String content, IconDialog.OnClickListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }


    /**
     * This takes a String and returns IconDialog, so it is an overload rather than
     * Dialog.setTitle. It only stores the text, which reaches titleTxt in initView().
     */
    public IconDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * contentTxt is bound only in onCreate(); before the dialog is shown the text is kept and
     * initView() sets it.
     */
    public IconDialog setContent(String content) {
        this.content = content;
        if (contentTxt != null)
            contentTxt.setText(content);
        return this;
    }


    public IconDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public IconDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @BindView(R.id.content)
    TextView contentTxt;
    @BindView(R.id.title)
    TextView titleTxt;
    @BindView(R.id.submit)
    TextView submitTxt;
    @BindView(R.id.cancel)
    TextView cancelTxt;

    /**
     * The listener runs before dismiss(), while the dialog is still showing; isPositive is true
     * here and false from clickCancel().
     */
    @OnClick(R.id.submit)
    void clickSubmit() {
        if (listener != null)
            listener.onClick(this,true);
        dismiss();
    }

    @OnClick(R.id.cancel)
    void clickCancel() {
        if (listener != null)
            listener.onClick(this,false);
        dismiss();

    }

    private Activity mContext;
    private String positiveName, negativeName;
    private String title, content;
    private IconDialog.OnClickListener listener;

    public interface OnClickListener {
        void onClick(Dialog dialog, Boolean isPositive);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_icon);
        // Touching outside does not close it, but the back key still cancels the dialog without
        // calling the listener.
        setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = Utils.getDisplayWidth(mContext);
        getWindow().setAttributes(lp);
        initView();
    }

    private void initView() {

        contentTxt.setText(content);
        // An empty or null name keeps the button or title text from the layout, while content is
        // always written, so null content shows no text.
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
}
