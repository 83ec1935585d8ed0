/*
 * Launches WalletActivity against the test server. With a password and security question set, it
 * shows the balance, opens each screen from its button and reloads the balance when the withdrawal
 * screen returns. Without them, a prompt leads to the missing setup screen. getNextStartedActivity
 * takes the oldest started intent off a queue, so each click is checked right after it.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.ServerTest;
import com.talravo.weiliao.zhixin.common.EaseAlertDialog;
import com.talravo.weiliao.zhixin.common.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the wallet, the app's launcher. */
public class WalletActivityTest extends ServerTest {
    private Activity launch() {
        return Robolectric.buildActivity(WalletActivity.class).setup().get();
    }

    private static void confirmPrompt() throws InterruptedException {
        // The prompt can follow a server reply, so the test waits until the newest alert dialog is
        // an EaseAlertDialog before confirming it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof EaseAlertDialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the button's effects are visible to the next asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsBalanceOpensEachScreenAndReloadsAfterWithdrawal() throws Exception {
        call(Host.setPayPassword(), "uid", "u1", "password", PASSWORD);
        call(Host.setQuestion(), "uid", "u1", "question", "q", "answer", "a");
        Activity wallet = launch();
        // 10000 cents shows as ¥100.00.
        waitFor(() -> text(wallet, R.id.tv_money).equals("¥100.00"));
        ShadowActivity shadow = shadowOf(wallet);

        click(wallet, R.id.action_bar_right_clickable_textview);
        assertEquals(WalletDetailActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(wallet, R.id.tv_mibao);
        assertEquals(WalletQuestionModifyActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(wallet, R.id.tv_xiugai);
        assertEquals(ModifyWalletPwdIIActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(wallet, R.id.bt_tixian);
        // The withdrawal screen is started for a result, so its intent sits in a separate queue.
        Intent cash = shadow.getNextStartedActivityForResult().intent;
        assertEquals(WalletCashActivity.class.getName(), cash.getComponent().getClassName());

        // The withdrawal is made directly on the server. Even a cancelled result makes the wallet
        // reload: 10000 − 1050 = 8950 cents shows as ¥89.50.
        call(Host.cash(), "uid", "u1", "amount", "1050", "password", PASSWORD);
        shadow.receiveResult(cash, Activity.RESULT_CANCELED, null);
        waitFor(() -> text(wallet, R.id.tv_money).equals("¥89.50"));
    }

    @Test
    public void promptsLeadToPasswordThenQuestionSetup() throws Exception {
        Activity wallet = launch();
        waitForToast("还没有设置支付密码");
        confirmPrompt();
        assertEquals(ModifyWalletPwdActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        // The wallet closes after handing over to the password setup.
        assertTrue(wallet.isFinishing());

        call(Host.setPayPassword(), "uid", "u1", "password", PASSWORD);
        Activity again = launch();
        confirmPrompt();
        assertEquals(WalletQuestionSetActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
