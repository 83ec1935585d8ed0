/*
 * Lets the user set a security question and its answer. On creation loadQuestion fetches the
 * selectable questions into mQuestions and prefills a random one. The select text opens a dialog
 * of those questions. The button runs setQuestion, which requires both fields, posts uid, question
 * and answer to Host.setQuestion(), and closes the screen on code 0.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talravo.weiliao.zhixin.DemoCache;
import com.talravo.weiliao.zhixin.Entity.BaseBean;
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

public class WalletQuestionSetActivity extends UI implements View.OnClickListener {
    /**
     * Stays null until the list response arrives with code 0, and onClick ignores the select text
     * until then.
     */
    public List<WalletQuestionBean.Question> mQuestions;

    private EditText mMbQuestion;
    private TextView mTvSelectQuestion;

    private EditText mMbAnswer;
    private Button mBtnModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_question_set);

        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "设置密保问题";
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
                // Each dialog item captures its own final question, so tapping it writes that text
                // into mMbQuestion, which the user can still edit.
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
        mMbQuestion = findViewById(R.id.mb_question);
        mTvSelectQuestion = findViewById(R.id.tv_select_question);
        mMbAnswer = findViewById(R.id.mb_answer);
        mBtnModify = findViewById(R.id.btn_modify);

        mTvSelectQuestion.setOnClickListener(this);
        mBtnModify.setOnClickListener(this);
    }

    private void setQuestion() {
        String question = mMbQuestion.getText().toString();
        String answer = mMbAnswer.getText().toString();

        // Only exactly empty text is rejected, and the question is checked before the answer, so
        // an empty question is the only error shown when both are blank.
        if ("".equals(question)) {
            toast("密保问题不可为空~");
            return;
        } else if ("".equals(answer)) {
            toast("密保答案不可为空~");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("uid", DemoCache.getAccount());
        params.put("question", question);
        params.put("answer", answer);
        SignUtil.genParams(params);
        OkHttpUtils.post().url(Host.setQuestion()).params(params).build().execute(new JsonCallback<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {

                // A non-zero code shows the server message and keeps the screen open for another
                // try.
                if (response.getCode() == 0) {
                    toast(response.getMsg());
                    finish();
                } else {
                    toast(response.getMsg());
                }

            }
        });

    }

    private void loadQuestion() {
        Map<String, String> params = new HashMap<>();
        params.put("rand", "1");
        SignUtil.genParams(params);
        OkHttpUtils.post().url(Host.questionList()).params(params).build().execute(new JsonCallback<WalletQuestionBean>() {
            @Override
            public void onResponse(WalletQuestionBean response) {

                // On a non-zero code mQuestions stays null, so the select dialog never opens.
                if (response.getCode() != 0) {
                    toast(response.getMsg());
                    return;
                }

                mQuestions = response.data;
                if (mQuestions.size() > 0) {
                    // The index is floor(random × size), which stays within [0, size-1]; for
                    // example size 3 and 0.5 give index 1.
                    int index = (int) (Math.random() * mQuestions.size());
                    mMbQuestion.setText(mQuestions.get(index).question);
                }
            }
        });
    }
}
