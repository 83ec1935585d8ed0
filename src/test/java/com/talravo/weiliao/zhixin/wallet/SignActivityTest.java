/*
 * Opens SignActivity and waits for the server's rules text. It signs in once, then checks the
 * button, the totals and the coin images. Finally it checks that the server refuses a second
 * sign-in on the same day.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.app.Activity;
import android.widget.ImageView;

import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.ServerTest;
import com.talravo.weiliao.zhixin.common.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the daily sign-in. */
public class SignActivityTest extends ServerTest {
    private static int coin(Activity sign, int id) {
        // Reads which drawable resource the coin's image was created from, through Robolectric's
        // shadow of the drawable.
        return shadowOf(((ImageView) sign.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signsOnceADayAndLightsTheCoin() throws Exception {
        Activity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        waitFor(() -> text(sign, R.id.tv_sign_desc1).equals("1.每天一次，每次送10金币"));
        assertTrue(sign.findViewById(R.id.btn_sign).isEnabled());
        assertEquals("u1", text(sign, R.id.tv_username));
        assertEquals(R.drawable.sign_coin, coin(sign, R.id.sign_coin_1));

        click(sign, R.id.btn_sign);
        waitForToast("签到成功,获得10金币");
        waitFor(() -> text(sign, R.id.btn_sign).equals("今日已签"));
        assertFalse(sign.findViewById(R.id.btn_sign).isEnabled());
        assertEquals("已连续签到1天", text(sign, R.id.tv_lianxu));
        assertEquals("已领金币10", text(sign, R.id.tv_leiji));
        // After one day only the first coin switches to the lit image; the second stays plain.
        assertEquals(R.drawable.sign_coin_s, coin(sign, R.id.sign_coin_1));
        assertEquals(R.drawable.sign_coin, coin(sign, R.id.sign_coin_2));
        // A direct second sign-in on the same day is answered with "今日已签到".
        assertTrue(call(Host.sign(), "user_id", "u1").contains("今日已签到"));
    }
}
