/*
 * Loading dialog that shows a percentage in one text view and is not closed by touches outside it.
 * onCreate inflates the layout, binds textView and sets a fade animation. setProgress writes into
 * textView, so it works only after the dialog has been created, which first happens when it is
 * shown.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornelix.social3d.R;

public class CustomLoadingFactory extends Dialog {

    private Activity mContext;

    @BindView(R.id.progress)
    TextView textView;
    
    public CustomLoadingFactory(Activity context){
        super(context);
        mContext = context;
    }

    public CustomLoadingFactory(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public CustomLoadingFactory(@NonNull Activity context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_process_dialog_color);
        setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim_fade);
    }

    /**
     * Example: setProgress(42) displays "42%". No clamping is applied, so setProgress(-5) displays
     * "-5%".
     */
    public void setProgress(int progress){
        textView.setText(String.valueOf(progress) + "%");
    }

}
