/*
 * Shows a small popup menu inflated from a layout and sized to its content, and reports the chosen
 * item to an OnItemClickListener by index. Only the lay_inform row is wired, and it reports index
 * 2. The popup stays open after the callback, so closing is up to the listener.
 */
package com.tornelix.social3d.ui.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tornelix.social3d.R;

public class MenuPopupWindow extends PopupWindow implements View.OnClickListener {

    private OnItemClickListener mListener;
    private View view;

    public interface OnItemClickListener {
        void onItemClick(PopupWindow popup, int index);
    }

    public MenuPopupWindow(Activity context, OnItemClickListener listener) {
        super();
        view = LayoutInflater.from(context).inflate(R.layout.layout_popup_menu, null);
        mListener = listener;
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable but touchable outside, with a transparent background, so a tap outside can
        // close the popup without taking focus from the window beneath.
        setFocusable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // 响应界面点击事件
        view.findViewById(R.id.lay_inform).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lay_inform:
                // The listener is called without a check, so the constructor must be given a
                // non-null one.
                mListener.onItemClick(this, 2);
                break;
        }
    }
}
