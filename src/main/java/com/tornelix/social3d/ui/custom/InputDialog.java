/*
 * Shows a full-width input bar at the bottom of the screen, with a text field and a send image,
 * and passes the typed text to a SendListenter. onCreate() inflates the layout, then initView()
 * finds the field and the button, and only after that does initListener() attach the focus,
 * back-callback and send handlers. The dismiss() override hides the soft keyboard first when the
 * text field holds focus, so every way of closing goes through it.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tornelix.social3d.R;

public class InputDialog extends Dialog {

    public InputDialog(@NonNull Activity context) {
        super(context);
        this.mContext = context;
    }

    public InputDialog(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * This constructor leaves mContext and sendListenter null; send then only clears the text.
     */
    protected InputDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public InputDialog(Activity context, int themeResId, SendListenter listener) {
        super(context, themeResId);
        this.mContext = context;
        this.sendListenter = listener;
    }
    public interface SendListenter{
        void sendMessage(String content);
    }

    private Activity mContext;
    private BackEditText input;
    private ImageView send;
    private SendListenter sendListenter;

    FrameLayout inputframe;
    private View rootView;
    int rootViewVisibleHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelling and touching outside both end in dismiss(), so the keyboard is hidden the
        // same way as after the BackEditText callback.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_input);
        ButterKnife.bind(this);
        initView();
        initListener();
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // MATCH_PARENT width, WRAP_CONTENT height and BOTTOM gravity make the dialog a strip along
        // the bottom edge, as tall as its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(lp);

    }

    private void initListener() {
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the window use the input method, and
                    // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard when the window gains
                    // focus. Losing focus changes nothing.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // BackEditText calls this to close the dialog, which goes through the overridden dismiss()
        // so the keyboard is hidden too.
        input.setCallBack(new BackEditText.PressBackCallBack() {
            @Override
            public void callBack() {
                dismiss();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is ignored, so nothing is sent and the field stays as it is. Without a
                // listener the text is only cleared.
                if(!TextUtils.isEmpty(input.getText().toString()))
                {
                    if (sendListenter != null)
                        sendListenter.sendMessage(input.getText().toString());
                    // The text is cleared only after the listener has read it, so the next message
                    // starts from an empty field.
                    input.setText("");
                }

            }
        });

    }


    private void initView() {
        input = (BackEditText) findViewById(R.id.edit_input);
        send = (ImageView) findViewById(R.id.send);
    }


    @Override
    public void dismiss() {
        // getCurrentFocus() may be null, which fails the instanceof test; super.dismiss() runs
        // either way, with or without hiding the keyboard.
        View view = getCurrentFocus();
        if (view instanceof BackEditText) {
            InputMethodManager mInputMethodManager =
                    (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }
}
