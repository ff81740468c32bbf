/*
 * Shows a bottom sheet with two options, reporting 1 for set_boy or 0 for set_girl to a listener
 * typed as ShareDialog.OnItemClickListener. onCreate() inflates the layout and wires the three
 * rows in initView(). It then applies the window animation and stretches the window to the display
 * width at the bottom. Cancel and a touch outside close it, while the option callbacks leave
 * closing to the listener.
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

import butterknife.ButterKnife;

import com.tornelix.social3d.R;
import com.tornelix.social3d.util.Utils;

public class SetSexyDialog extends Dialog implements View.OnClickListener{
    public SetSexyDialog(@NonNull Context context) {
        // Only the three-argument constructor sets mContext and the listener; the width lookup in
        // onCreate() uses the dialog's own context, which every constructor sets.
        super(context);
    }

    public SetSexyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected SetSexyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /**
     * The listener type is ShareDialog's, so the int passed to its onClick is the only data sent
     * back.
     */
    public SetSexyDialog(Activity context, int themeResId, ShareDialog.OnItemClickListener mListener) {
        super(context, themeResId);
        this.mContext = context;
        this.mListener = mListener;
    }



    private Activity mContext;
    private ShareDialog.OnItemClickListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_set_sexy);
        setCanceledOnTouchOutside(true);
        ButterKnife.bind(this);
        initView();
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = Utils.getDisplayWidth(getContext());
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    private void initView() {
        findViewById(R.id.set_boy).setOnClickListener(this);
        findViewById(R.id.set_girl).setOnClickListener(this);
        findViewById(R.id.lay_cancel).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel only dismisses, so the listener is not told the sheet was closed.
            case R.id.lay_cancel :
                dismiss();
                break;
            case R.id.set_boy:
                // With no listener, as after the one- and two-argument and cancelable
                // constructors, tapping an option does nothing at all.
                if (mListener != null) mListener.onClick(this,1);
                break;
            case R.id.set_girl:
                if (mListener != null) mListener.onClick(this,0);
                break;
        }

    }
}
