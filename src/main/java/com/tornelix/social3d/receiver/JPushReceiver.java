package com.tornelix.social3d.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.tornelix.social3d.keeper.RemindKeeper;
import com.tornelix.social3d.model.bean.AppRemindList;

/**
 * 推送接收: a pushed message or notification means a new reminder; it is kept (the Mine tab's dot)
 * and told to the open screens with the "com.social3d.remind" broadcast.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only received messages and notifications count; every other JPush action is ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
                || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // A fresh list with only the flag set is kept, and nothing in the push itself is read.
            AppRemindList remindList = new AppRemindList();
            remindList.setHaveRemindInfo(true);
            RemindKeeper.keepRemind(remindList);
            // Receivers only hear this if their filter uses exactly this action string.
            context.sendBroadcast(new Intent("com.social3d.remind"));
        }
    }
}
