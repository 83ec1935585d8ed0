/*
 * Runs withdrawals on WalletCashActivity, each test starting from a fresh screen for u1 with a
 * payment password set. One test trims the amount input, switches the account type, uploads a card
 * image and withdraws. The other walks through each refusal. Amounts are typed in yuan and stored
 * in cents.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.ServerTest;
import com.talravo.weiliao.zhixin.common.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: a withdrawal. */
public class WalletCashActivityTest extends ServerTest {
    /**
     * Rebuilt before each test by open, so no typed text or popup carries over.
     */
    private WalletCashActivity cash;

    @Before
    public void open() throws Exception {
        call(Host.setPayPassword(), "uid", "u1", "password", PASSWORD);
        cash = Robolectric.buildActivity(WalletCashActivity.class).setup().get();
    }

    private PopupWindow withdraw(String amount, String name, String account, String password) {
        type(cash, R.id.et_amount, amount);
        type(cash, R.id.et_name, name);
        type(cash, R.id.et_number, account);
        click(cash, R.id.bt_chongzhi);
        // typePassword hands back the payment popup, which the tests inspect.
        return typePassword(password);
    }

    @Test
    public void withdrawsWithTrimmedAmountAccountTypeAndUploadedImage() throws Exception {
        type(cash, R.id.et_amount, "0.2999");
        // Input beyond two decimals is cut, not rounded: 0.2999 becomes 0.29.
        assertEquals("0.29", text(cash, R.id.et_amount));

        ((Spinner) cash.findViewById(R.id.spinner1)).setSelection(1);
        // The spinner's selection callback runs on the main looper; index 1 relabels the account
        // field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微信账号", text(cash, R.id.tv4));

        click(cash, R.id.iv_card);
        Intent pick = shadowOf(cash).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = File.createTempFile("card", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        shadowOf(cash).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // imgpath stays empty until the picked file has been uploaded. Fetching it back must give
        // the same bytes.
        waitFor(() -> !cash.imgpath.isEmpty());
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(cash.imgpath).build()).execute().body().bytes());

        PopupWindow pop = withdraw("0.29", "张三", "wx-zhang", PASSWORD);
        assertEquals("¥0.29", ((TextView) pop.getContentView().findViewById(R.id.tv_pay_money)).getText().toString());
        waitForToast("申请提现成功");
        assertTrue(cash.isFinishing());
        // 10000 − 29 = 9971 cents.
        assertTrue(call(Host.balance(), "uid", "u1").contains("\"balance\":9971"));
        String records = call(Host.walletRecords(), "uid", "u1", "page", "1");
        // The record keeps 29 cents, the typed name and account, and the uploaded imgpath.
        assertTrue(records, records.contains("{\"type\":\"1\",\"amount\":29,") && records.contains("\"wdstate\":\"0\",\"acttype\":\"1\",\"username\":\"张三\",\"account\":\"wx-zhang\",\"imgpath\":\"" + cash.imgpath));
    }

    @Test
    public void refusesMissingFieldsWrongPasswordAndOverdraft() throws Exception {
        click(cash, R.id.bt_chongzhi);
        // Each field refusal is a toast shown at once, read without waiting.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        withdraw("0", "张三", "a", PASSWORD);
        assertEquals("金额错误", ShadowToast.getTextOfLatestToast());
        withdraw("1", "", "a", PASSWORD);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        withdraw("1", "张三", "", PASSWORD);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        PopupWindow pop = withdraw("1", "张三", "a", "654321");
        waitForToast("支付密码错误");
        // A wrong password keeps the popup open and clears its six boxes for another try.
        assertTrue(pop.isShowing());
        assertEquals("○○○○○○", ((TextView) pop.getContentView().findViewById(R.id.pay_box)).getText().toString());
        withdraw("100.01", "张三", "a", PASSWORD);
        waitForToast("余额不足");
        // 100.01 is one cent over the 10000-cent balance, so nothing is taken.
        assertTrue(call(Host.balance(), "uid", "u1").contains("\"balance\":10000"));
    }
}
