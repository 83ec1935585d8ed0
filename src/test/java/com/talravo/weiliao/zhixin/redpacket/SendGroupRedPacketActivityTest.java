/*
 * Drives SendGroupRedPacketActivity for a five-member group, first with a random split and then
 * with an equal one. It checks both the result intent handed back to the caller and the packet and
 * balance stored on the server. The 200 limit applies to one packet's share, not to the total.
 */
package com.talravo.weiliao.zhixin.redpacket;

import android.app.Activity;
import android.content.Intent;

import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.ServerTest;
import com.talravo.weiliao.zhixin.common.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: sending a group red packet, started with the group's member count. */
public class SendGroupRedPacketActivityTest extends ServerTest {
    private static Activity open() {
        // The member count travels as a string extra and is echoed as "本群共5人".
        Intent intent = new Intent().putExtra("member", "5");
        return Robolectric.buildActivity(SendGroupRedPacketActivity.class, intent).setup().get();
    }

    /**
     * Commits, enters the password in the payment popup and waits for the screen to finish with
     * RESULT_OK.
     */
    private static Intent send(Activity screen) throws InterruptedException {
        click(screen, R.id.bt_commit);
        typePassword(PASSWORD);
        waitFor(screen::isFinishing);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void sendsRandomAndEqualPacketsWithinTheLimit() throws Exception {
        call(Host.setPayPassword(), "uid", "u1", "password", PASSWORD);
        Activity random = open();
        assertEquals("本群共5人", text(random, R.id.tv_group_count));
        type(random, R.id.et_count, "1");
        type(random, R.id.et_money, "300");
        // One packet of 300 breaks the per-packet limit, so a toast shows and commit turns
        // unclickable. Two packets make 150 each and re-enable it.
        assertEquals("单个红包金额不可超过200", ShadowToast.getTextOfLatestToast());
        assertFalse(random.findViewById(R.id.bt_commit).isClickable());
        type(random, R.id.et_count, "2");
        assertTrue(random.findViewById(R.id.bt_commit).isClickable());
        type(random, R.id.et_money, "1.15");
        assertEquals("¥1.15", text(random, R.id.tv_money));

        click(random, R.id.bt_commit);
        // A wrong password leaves the screen open, so send can retry on the same screen.
        typePassword("000000");
        waitForToast("支付密码错误");
        Intent result = send(random);
        assertEquals("1", result.getStringExtra("redid"));
        assertEquals("恭喜发财，大吉大利", result.getStringExtra("words"));
        assertEquals(1.15, result.getDoubleExtra("money", 0), 0);

        Activity equal = open();
        click(equal, R.id.tv_change);
        // The switch relabels the amount as a per-packet sum, so 4 × 1.15 totals ¥4.60.
        assertEquals("单个金额", text(equal, R.id.tv_1));
        type(equal, R.id.et_message, "新年快乐");
        type(equal, R.id.et_count, "4");
        type(equal, R.id.et_money, "1.15");
        assertEquals("¥4.60", text(equal, R.id.tv_money));
        assertEquals("新年快乐", send(equal).getStringExtra("words"));
        String detail = call(Host.redPacketDetail(), "uid", "u1", "page", "1", "redid", "2");
        assertTrue(detail, detail.contains("\"rand\":0,\"amount\":460,\"count\":4"));
        // The starting 10000 cents minus 115 and 460 leaves 9425.
        assertTrue(call(Host.balance(), "uid", "u1").contains("\"balance\":9425"));
    }
}
