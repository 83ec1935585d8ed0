/*
 * Seeds the test server through direct Host calls and checks one packet while it waits, when
 * partly claimed and when fully claimed, then checks an equal-split packet. Amounts travel in
 * cents, so "300" shows as 3.00元. Packet ids follow send order.
 */
package com.talravo.weiliao.zhixin.redpacket;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.ServerTest;
import com.talravo.weiliao.zhixin.common.FunUtils;
import com.talravo.weiliao.zhixin.common.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: a red packet's detail, opened through RedPacketDetail.start from a chat screen. */
public class RedPacketDetailTest extends ServerTest {
    /**
     * start only fires an intent from the given activity, and the detail screen is then built from
     * that intent so that it gets the same extras.
     */
    private static RedPacketDetail open(String redid) throws InterruptedException {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        RedPacketDetail.start(redid, chat);
        RedPacketDetail detail = Robolectric.buildActivity(RedPacketDetail.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // The tips stay empty until the detail has loaded, so the asserts wait for them.
        waitFor(() -> !text(detail, R.id.tv_tips).isEmpty());
        return detail;
    }

    /** Each claim row's amount, with "*" where it is marked 手气最佳. */
    private static String rows(RedPacketDetail detail) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < detail.adapter.getCount(); i++) {
            View row = detail.adapter.getView(i, null, detail.mFlowSlv);
            rows.append(((TextView) row.findViewById(R.id.tv_amount)).getText())
                    .append(row.findViewById(R.id.tv_best).getVisibility() == View.VISIBLE ? "* " : " ");
        }
        return rows.toString();
    }

    @Test
    public void showsWaitingPartlyAndFullyClaimedPackets() throws Exception {
        call(Host.setPayPassword(), "uid", "u1", "password", PASSWORD);
        call(Host.sendRedPacket(), "uid", "u1", "password", PASSWORD, "count", "2", "words", "w", "rand", "1", "amount", "300");
        RedPacketDetail waiting = open("1");
        assertEquals("红包金额3.00元,等待对方领取", text(waiting, R.id.tv_tips));
        assertEquals("u1", text(waiting, R.id.tv_name_top));
        assertEquals(View.GONE, waiting.findViewById(R.id.tv_money_top).getVisibility());
        // u1 sent the packet and has not claimed yet, so no own share shows, while tv_pin is
        // visible for this random split.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.tv_pin).getVisibility());

        // The split is random, so the claimed amount is cut out of the reply; for example,
        // "amount":137 gives 137.
        int first = Integer.parseInt(call(Host.claimRedPacket(), "uid", "u2", "redid", "1").replaceAll(".*\"amount\":(\\d+).*", "$1"));
        String claimed = FunUtils.formatRMB(first);
        RedPacketDetail partly = open("1");
        assertEquals("已领取1/2个,共" + claimed + "/3.00元", text(partly, R.id.tv_tips));
        assertEquals(claimed + "元 ", rows(partly));

        call(Host.claimRedPacket(), "uid", "u1", "redid", "1");
        RedPacketDetail full = open("1");
        // The seconds taken to empty the packet vary, hence a pattern.
        assertTrue(text(full, R.id.tv_tips).matches("2个红包共3.00元,\\d+秒被抢光"));
        // u1 claims the rest of the 300 cents, and that becomes its own shown share.
        String mine = FunUtils.formatRMB(300 - first);
        assertEquals(mine, text(full, R.id.tv_money_top));
        // The larger share is marked. first = 120 gives "1.20元 1.80元* ", and an exact 150/150
        // split marks both rows.
        String best = first < 150 ? claimed + "元 " + mine + "元* " : first > 150 ? claimed + "元* " + mine + "元 " : "1.50元* 1.50元* ";
        assertEquals(best, rows(full));

        // rand "0" gives two equal 150 shares, so no row is marked and tv_pin hides.
        call(Host.sendRedPacket(), "uid", "u1", "password", PASSWORD, "count", "2", "words", "w", "rand", "0", "amount", "300");
        call(Host.claimRedPacket(), "uid", "u2", "redid", "2");
        call(Host.claimRedPacket(), "uid", "u3", "redid", "2");
        RedPacketDetail equal = open("2");
        assertEquals(View.GONE, equal.findViewById(R.id.tv_pin).getVisibility());
        assertEquals("1.50元 1.50元 ", rows(equal));
    }
}
