/*
 * Shows a dialog with a title, scrollable text, and confirm and cancel buttons whose labels can be
 * changed through chained setters. The setters only store values; initView copies them into the
 * views once, during onCreate, so they must be called before the first show. Either button reports
 * its choice to OnCloseListener and then dismisses the dialog. The back key dismisses it without
 * notifying the listener.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornelix.social3d.R;

public class UpdateInfoDialog extends Dialog {
    @BindView(R.id.submit)
    TextView submitTxt;
    @BindView(R.id.cancel)
    TextView cancelTxt;
    @BindView(R.id.title)
    TextView titleTxt;
    @BindView(R.id.content)
    TextView contentTxt;

    private OnCloseListener listener;
    private Context mContext;
    private String content, positiveName, negativeName,title;

    public UpdateInfoDialog(@NonNull Context context) {
        super(context);
    }

    public UpdateInfoDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected UpdateInfoDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * This is the only constructor that sets content and listener. With the other constructors,
     * the content shows empty and button clicks notify nobody.
     */
    public UpdateInfoDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence). It fills the
     * title TextView, not the window title.
     */
    public UpdateInfoDialog setTitle(String title){
        this.title=title;
        return this;
    }
    public UpdateInfoDialog setPositiveButton(String name){
        positiveName = name;
        return this;
    }
    public UpdateInfoDialog setNegativeButton(String name){
        this.negativeName = name;
        return this;
    }
    public UpdateInfoDialog setContent(String content){
        this.content = content;
        return this;
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    @OnClick(R.id.submit)
    void clickSubmit() {
        if (listener != null) {
            listener.onClick(this, true);
        }
        // The listener runs before the dismiss, so the dialog is still showing while it is called.
        this.dismiss();
    }

    @OnClick(R.id.cancel)
    void clickCancel() {
        if (listener != null) {
            listener.onClick(this, false);
        }
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updateinfo);
        setCanceledOnTouchOutside(false);
        // The dialog stays cancelable even though outside taps are switched off.
        setCancelable(true);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onBackPressed() {
        this.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning false marks the key as unhandled, even though the dialog has already been
        // dismissed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.dismiss();
        }
        return false;
    }

    private void initView(){
        // Lets long content scroll inside the TextView itself.
        contentTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTxt.setText(content);
        // A null or empty name keeps the layout's default text, and the same holds for the title
        // below.
        if (!TextUtils.isEmpty(positiveName)){
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)){
            cancelTxt.setText(negativeName);
        }
        if (!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }
    }
}
