/*
 * Filters clicks by time: a click reaches onNoDoubleClick() only when more than
 * MIN_CLICK_DELAY_TIME ms have passed since the last accepted click; otherwise a toast is shown.
 */
package com.tornelix.social3d.ui.custom;

import android.view.View;

import com.tornelix.social3d.util.Utils;

import java.util.Calendar;

/**
 * 防止快速点击，1000ms过滤
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    // 两次点击按钮之间的间隔，目前为1000ms
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // For example, after a click accepted at 5000 ms, a click at 5800 is refused because 800
        // is not more than 1000. A refused click does not reset the time, so a click at 6001
        // passes. A gap of exactly 1000 ms is refused, and the first click always passes because
        // lastClickTime starts at 0.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        } else
            Utils.toast("请不要点击过快哟");
    }
}
