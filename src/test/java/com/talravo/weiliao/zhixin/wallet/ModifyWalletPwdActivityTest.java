/*
 * Sets a payment password on ModifyWalletPwdActivity, then changes it on
 * ModifyWalletPwdIIActivity, which also needs the old one. Malformed input is refused at once with
 * a toast. Wrong passwords and successes come back from the server, hence waitForToast for those.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.app.Activity;

import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.ServerTest;
import com.talravo.weiliao.zhixin.common.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4: setting and changing the payment password. */
public class ModifyWalletPwdActivityTest extends ServerTest {
    /**
     * Fills all three fields, even on the set screen where the old one is passed blank, then
     * commits.
     */
    private static void submit(Activity screen, String old, String password, String again) {
        type(screen, R.id.et_old_pwd, old);
        type(screen, R.id.et_pwd, password);
        type(screen, R.id.et_pwd_again, again);
        click(screen, R.id.bt_commit);
    }

    @Test
    public void setsThenChangesThePassword() throws Exception {
        Activity set = Robolectric.buildActivity(ModifyWalletPwdActivity.class).setup().get();
        submit(set, "", "12345", "12345");
        assertEquals("请输入6位数字支付密码", ShadowToast.getTextOfLatestToast());
        submit(set, "", PASSWORD, "123457");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        submit(set, "", PASSWORD, PASSWORD);
        waitForToast("设置成功");
        assertTrue(set.isFinishing());
        assertTrue(call(Host.balance(), "uid", "u1").contains("\"code\":0"));

        Activity change = Robolectric.buildActivity(ModifyWalletPwdIIActivity.class).setup().get();
        submit(change, "", "654321", "654321");
        assertEquals("请输入6位原支付密码", ShadowToast.getTextOfLatestToast());
        submit(change, "000000", "654321", "654321");
        waitForToast("原支付密码错误");
        // A server refusal keeps the screen open for another try.
        assertFalse(change.isFinishing());
        submit(change, PASSWORD, "654321", "654321");
        waitForToast("修改成功");
        assertTrue(change.isFinishing());
        // A change from 654321 back to PASSWORD is expected to succeed, proving the new password
        // was stored; it also restores PASSWORD.
        assertTrue(call(Host.modifyPayPassword(), "uid", "u1", "oldpassword", "654321", "password", PASSWORD).contains("\"code\":0"));
    }
}
