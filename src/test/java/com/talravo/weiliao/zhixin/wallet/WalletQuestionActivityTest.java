/*
 * Sets a security question on WalletQuestionSetActivity by picking from the server's list, then
 * changes it on WalletQuestionModifyActivity, which demands the old answer. Empty answers are
 * refused at once, while a wrong old answer and the successes come back from the server. Finally
 * the server's stored question is compared with the new one on screen.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.ServerTest;
import com.talravo.weiliao.zhixin.common.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: setting and changing the security question. */
public class WalletQuestionActivityTest extends ServerTest {
    @Test
    public void setsThenChangesTheQuestion() throws Exception {
        WalletQuestionSetActivity set = Robolectric.buildActivity(WalletQuestionSetActivity.class).setup().get();
        // The question text stays empty until the list has loaded.
        waitFor(() -> !text(set, R.id.mb_question).isEmpty());
        click(set, R.id.tv_select_question);
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof CustomAlertDialog && list.isShowing());
        // The dialog's content view holds a ScrollView whose first child lists the items, so child
        // 2 is the third question.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) scroll.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(set.mQuestions.get(2).question, text(set, R.id.mb_question));
        assertFalse(list.isShowing());
        click(set, R.id.btn_modify);
        assertEquals("密保答案不可为空~", ShadowToast.getTextOfLatestToast());
        type(set, R.id.mb_answer, "北京");
        click(set, R.id.btn_modify);
        waitForToast("设置成功");
        assertTrue(set.isFinishing());
        String question = set.mQuestions.get(2).question;

        WalletQuestionModifyActivity modify = Robolectric.buildActivity(WalletQuestionModifyActivity.class).setup().get();
        // Waits for both the stored old question and a newly filled question.
        waitFor(() -> text(modify, R.id.mb_old_question).equals(question) && !text(modify, R.id.mb_question).isEmpty());
        type(modify, R.id.mb_answer, "上海");
        click(modify, R.id.btn_modify);
        assertEquals("老密保答案不可为空~", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.mb_old_answer, "南京");
        click(modify, R.id.btn_modify);
        waitForToast("原密保答案错误");
        assertFalse(modify.isFinishing());
        type(modify, R.id.mb_old_answer, "北京");
        click(modify, R.id.btn_modify);
        waitForToast("设置成功");
        assertTrue(modify.isFinishing());
        // The new question shown on screen must be the one the server now holds.
        assertTrue(call(Host.userQuestion(), "uid", "u1").contains(text(modify, R.id.mb_question)));
    }
}
