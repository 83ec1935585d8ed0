/*
 * Lets the user replace the existing security question. loadQuestion starts two independent
 * requests with no set order: one fetches the selectable question list and prefills a random one,
 * and the other shows the user's current question. The select text opens a dialog built from
 * mQuestions, which the first request fills. The modify button runs setQuestion, which checks the
 * three inputs, posts them to Host.modifyQuestion() and closes the screen when the code is 0.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talravo.weiliao.zhixin.DemoCache;
import com.talravo.weiliao.zhixin.Entity.BaseBean;
import com.talravo.weiliao.zhixin.Entity.UserWalletQuestionBean;
import com.talravo.weiliao.zhixin.Entity.WalletQuestionBean;
import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.common.Host;
import com.talravo.weiliao.zhixin.common.SignUtil;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletQuestionModifyActivity extends UI implements View.OnClickListener {
    private EditText mMbOldQuestion;
    private EditText mMbOldAnswer;
    /**
     * Stays null until the question list arrives with code 0; onClick checks this before building
     * the dialog.
     */
    public List<WalletQuestionBean.Question> mQuestions;

    private EditText mMbQuestion;
    private TextView mTvSelectQuestion;

    private EditText mMbAnswer;
    private Button mBtnModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_question_modify);


        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "修改密保问题";
        setToolBar(R.id.toolbar, options);

        initView();

        loadQuestion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_question:
                // questions are not loaded yet
                if (mQuestions == null) {
                    break;
                }
                final CustomAlertDialog dialog = new CustomAlertDialog(this);
                dialog.setTitle("选择问题");
                // Each item's listener captures its own final question and copies that text into
                // the editable mMbQuestion field; the user can still type a different question
                // there.
                for (final WalletQuestionBean.Question question : mQuestions) {
                    dialog.addItem(question.question, new CustomAlertDialog.onSeparateItemClickListener() {
                        @Override
                        public void onClick() {
                            mMbQuestion.setText(question.question);
                        }
                    });
                }
                dialog.show();
                break;
            case R.id.btn_modify:
                setQuestion();
                break;
            default:
                break;
        }
    }

    public void initView() {
        mMbOldQuestion = findViewById(R.id.mb_old_question);
        mMbOldAnswer = findViewById(R.id.mb_old_answer);
        mMbQuestion = findViewById(R.id.mb_question);
        mTvSelectQuestion = findViewById(R.id.tv_select_question);
        mMbAnswer = findViewById(R.id.mb_answer);
        mBtnModify = findViewById(R.id.btn_modify);

        mTvSelectQuestion.setOnClickListener(this);
        mBtnModify.setOnClickListener(this);
    }

    private void setQuestion() {
        // The old question text is not sent; the request carries only uid, oldanswer, question and
        // answer.
        String oldanswer = mMbOldAnswer.getText().toString();
        String question = mMbQuestion.getText().toString();
        String answer = mMbAnswer.getText().toString();

        // The checks run in order and stop at the first empty field; only exactly empty text
        // fails, so spaces pass.
        if ("".equals(oldanswer)) {
            toast("老密保答案不可为空~");
            return;
        } else if ("".equals(question)) {
            toast("新密保问题不可为空~");
            return;
        } else if ("".equals(answer)) {
            toast("新密保答案不可为空~");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("uid", DemoCache.getAccount());
        params.put("oldanswer", oldanswer);
        params.put("question", question);
        params.put("answer", answer);
        SignUtil.genParams(params);
        OkHttpUtils.post().url(Host.modifyQuestion()).params(params).build().execute(new JsonCallback<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {

                // Both branches show the server message, and only code 0 also closes the screen.
                if (response.getCode() == 0) {
                    toast(response.getMsg());
                    finish();
                } else {
                    toast(response.getMsg());
                }

            }
        });

    }

    /**
     * Each response writes only its own field, so it does not matter which request finishes first.
     */
    private void loadQuestion() {
        Map<String, String> params = new HashMap<>();
        params.put("rand", "1");
        SignUtil.genParams(params);
        OkHttpUtils.post().url(Host.questionList()).params(params).build().execute(new JsonCallback<WalletQuestionBean>() {
            @Override
            public void onResponse(WalletQuestionBean response) {

                if (response.getCode() != 0) {
                    toast(response.getMsg());
                    return;
                }

                mQuestions = response.data;
                if (mQuestions.size() > 0) {
                    // Math.random() is below 1, so the index falls in [0, size-1]; for example
                    // size 5 and 0.93 give index 4.
                    int index = (int) (Math.random() * mQuestions.size());
                    mMbQuestion.setText(mQuestions.get(index).question);
                }
            }
        });

        Map<String, String> params2 = new HashMap<>();
        params2.put("uid", DemoCache.getAccount());
        SignUtil.genParams(params2);
        OkHttpUtils.post().url(Host.userQuestion()).params(params2).build().execute(new JsonCallback<UserWalletQuestionBean>() {
            @Override
            public void onResponse(UserWalletQuestionBean response) {
                if (response.getCode() != 0) {
                    toast(response.getMsg());
                    return;
                }
                // On a non-zero code the message is shown and the old question field stays empty.
                mMbOldQuestion.setText(response.data.question);
            }
        });
    }
}
