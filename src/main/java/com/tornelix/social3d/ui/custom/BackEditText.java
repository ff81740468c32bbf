/*
 * Text box that hands a back key press to a callback while the soft keyboard is up, before the
 * keyboard handles the key.
 */
package com.tornelix.social3d.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 输入框: tells its callback when back is pressed while it has the keyboard.
 */
public class BackEditText extends EditText {

    public interface PressBackCallBack {
        void callBack();
    }

    private PressBackCallBack mCallBack;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(PressBackCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reacting only to ACTION_UP makes one press fire the callback once. With no callback set,
        // the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mCallBack != null) {
            mCallBack.callBack();
            // Returning true consumes the key, so the keyboard does not act on this press itself.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
