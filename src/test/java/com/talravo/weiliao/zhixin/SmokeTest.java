package com.talravo.weiliao.zhixin;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() throws Exception {
        DemoCache.setAccount("u1");
        String[] names = {"wallet.WalletActivity", "wallet.WalletDetailActivity", "wallet.WalletCashActivity", "wallet.WalletQuestionSetActivity", "wallet.WalletQuestionModifyActivity", "wallet.ModifyWalletPwdActivity", "wallet.ModifyWalletPwdIIActivity", "wallet.SignActivity", "redpacket.SendGroupRedPacketActivity", "redpacket.RedPacketDetail"};
        for (String n : names) {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("com.talravo.weiliao.zhixin." + n);
            Activity a = Robolectric.buildActivity(c, new Intent().putExtra("redid", "1")).setup().get();
            assertNotNull(a.getActionBar());
            System.out.println("opened " + n);
        }
    }
}
