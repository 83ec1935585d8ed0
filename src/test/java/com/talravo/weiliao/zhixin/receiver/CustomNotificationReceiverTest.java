/*
 * Sends an unrelated broadcast and then the custom notification broadcast. It drains the main
 * looper so the receiver runs, and expects exactly one "iz" log line, which carries the second
 * intent's content extra.
 */
package com.talravo.weiliao.zhixin.receiver;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the custom notification broadcast reaches the manifest's receiver and is logged. */
@RunWith(RobolectricTestRunner.class)
public class CustomNotificationReceiverTest {
    @Test
    public void logsTheCustomNotificationOnly() {
        // This intent uses the same extra name as the real notification, so only its action can
        // keep it out of the log.
        Intent other = new Intent("com.talravo.weiliao.zhixin.ACTION.OTHER").putExtra("content", "no");
        RuntimeEnvironment.getApplication().sendBroadcast(other);
        Intent notification = new Intent("com.talravo.weiliao.zhixin.ACTION.RECEIVE_CUSTOM_NOTIFICATION").putExtra("content", "hello");
        RuntimeEnvironment.getApplication().sendBroadcast(notification);
        // Broadcasts are delivered on the main looper, so without idling no receiver has run yet
        // and the log is empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("iz").size());
        assertEquals("content:hello", ShadowLog.getLogsForTag("iz").get(0).msg);
    }
}
