/*
 * Seeds u1's wallet history on the server, opens WalletDetailActivity and checks rows by record
 * type. It also checks that reaching the last row loads the next page and that a pull-down goes
 * back to page one. Pages hold ten records, newest first. The second test checks that a failing
 * page is asked for once and the rows are kept.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.ServerTest;
import com.talravo.weiliao.zhixin.common.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the wallet records, a page at a time. */
public class WalletDetailActivityTest extends ServerTest {
    private static String row(WalletDetailActivity detail, int i, int id) {
        // A null convertView asks the adapter for a freshly built row.
        View view = detail.adapter.getView(i, null, detail.mFlowSlv);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsRowsByTypeLoadsTheNextPageAndRefreshes() throws Exception {
        call(Host.setPayPassword(), "uid", "u1", "password", PASSWORD);
        call(Host.sign(), "user_id", "u1");
        call(Host.sendRedPacket(), "uid", "u1", "password", PASSWORD, "count", "1", "words", "w", "rand", "1", "amount", "200");
        call(Host.claimRedPacket(), "uid", "u1", "redid", "1");
        // With the recharge, sign-in, sent and received packets, nine withdrawals make 13 records:
        // ten on page one and three on page two.
        for (int i = 0; i < 9; i++) {
            call(Host.cash(), "uid", "u1", "amount", "100", "password", PASSWORD);
        }
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        waitFor(() -> detail.adapter.getCount() == 10);
        assertEquals("提现中", row(detail, 0, R.id.tv_title));
        assertEquals("-1.00", row(detail, 0, R.id.tv_amount));
        assertEquals("收红包", row(detail, 9, R.id.tv_title));

        // Selecting the last loaded row triggers loading the next page.
        detail.mFlowSlv.setSelection(9);
        waitFor(() -> detail.adapter.getCount() == 13);
        assertEquals("发红包", row(detail, 10, R.id.tv_title));
        assertEquals("签到奖励", row(detail, 11, R.id.tv_title));
        assertEquals("充值", row(detail, 12, R.id.tv_title));
        assertEquals("+100.00", row(detail, 12, R.id.tv_amount));

        detail.mFlowSlv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A drag from y 10 to 400 with the list at its top is a pull-down, which reloads page one
        // and drops back to ten rows.
        detail.mFlowSlv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        detail.mFlowSlv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
        waitFor(() -> detail.adapter.getCount() == 10);
    }

    @Test
    public void asksForAPageThatFailedOnlyOnceAndKeepsTheRows() throws Exception {
        call(Host.setPayPassword(), "uid", "u1", "password", PASSWORD);
        // Ten withdrawals plus the recharge make 11 records, so a second page exists to fail.
        for (int i = 0; i < 10; i++) {
            call(Host.cash(), "uid", "u1", "amount", "100", "password", PASSWORD);
        }
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        waitFor(() -> detail.adapter.getCount() == 10);
        // Points later requests at a path that fails.
        System.setProperty("zhixin.server", System.getProperty("zhixin.server") + "/gone");
        detail.mFlowSlv.setSelection(9);
        waitForToast("获取数据失败");
        // Idles a while so any repeated request or toast shows up before the counts are checked.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        // page stays 1, so the failed page is not counted as loaded.
        assertEquals(1, detail.page);
        assertEquals(10, detail.adapter.getCount());
    }
}
