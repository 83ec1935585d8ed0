package com.talravo.weiliao.zhixin.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/** A title and message with OK and, if showCancel, Cancel; each closes it and reports to user. */
public class EaseAlertDialog extends AlertDialog {
    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle,
                           final AlertDialogUser user, boolean showCancel) {
        super(context);
        setTitle(title);
        setMessage(msg);
        setButton(BUTTON_POSITIVE, "确定", (DialogInterface d, int which) -> user.onResult(true, bundle));
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, "取消", (DialogInterface d, int which) -> user.onResult(false, bundle));
        }
    }
}
