/*
 * Logs each extra of a received broadcast as a "key:value" line through L.iz. It acts only when
 * the action is this app's package name followed by ".ACTION.RECEIVE_CUSTOM_NOTIFICATION", and it
 * skips intents that have no extras.
 */
package com.talravo.weiliao.zhixin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nim.uikit.common.util.L;

public class CustomNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
        if (action.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    L.iz(key + ":" + extras.get(key));
                }
            }
        }
    }
}
