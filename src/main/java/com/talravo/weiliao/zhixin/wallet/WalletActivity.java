/*
 * Shows the account balance and links to withdrawal, the detail list, the security question and
 * the pay password screens. getData posts uid to the balance endpoint. Code 0 shows the balance
 * and then chains checkQuestion; code 2 prompts the user to set a pay password. checkQuestion
 * prompts for a security question when it gets code 1. Each prompt closes the wallet on either
 * answer, and confirming first opens the matching setup screen. Returning from any activity
 * started for a result calls getData again.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talravo.weiliao.zhixin.DemoCache;
import com.talravo.weiliao.zhixin.Entity.BalanceBean;
import com.talravo.weiliao.zhixin.Entity.BaseBean;
import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.common.EaseAlertDialog;
import com.talravo.weiliao.zhixin.common.FunUtils;
import com.talravo.weiliao.zhixin.common.Host;
import com.talravo.weiliao.zhixin.common.SignUtil;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Wallet activity
 */

public class WalletActivity extends UI implements View.OnClickListener {
    private TextView mTvMoney, mTvMibao, mTvXiugai;
    private Button mBtTixian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "我的钱包";
        setToolBar(R.id.toolbar, options);

        // Runs after setToolBar so the right-hand toolbar text view is available; it opens the
        // transaction detail list.
        initActionbar();
        initView();
    }

    private void initView() {
        mTvMoney = findViewById(R.id.tv_money);
        mBtTixian = findViewById(R.id.bt_tixian);
        mBtTixian.setOnClickListener(this);

        mTvMibao = findViewById(R.id.tv_mibao);
        mTvMibao.setOnClickListener(this);

        mTvXiugai = findViewById(R.id.tv_xiugai);
        mTvXiugai.setOnClickListener(this);

        // This is the first balance load; later loads come only from onActivityResult.
        getData();
    }

    private void initActionbar() {
        TextView toolbarView = findView(R.id.action_bar_right_clickable_textview);
        toolbarView.setText("零钱明细");
        toolbarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WalletActivity.this,WalletDetailActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getData() {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        // The balance and question endpoints take the account as "uid", and SignUtil.genParams
        // adds to the same map before it is posted.
        params.put("uid", DemoCache.getAccount());
        SignUtil.genParams(params);
        OkHttpUtils.post()
                .url(Host.balance())
                .params(params)
                .build()
                .execute(new JsonCallback<BalanceBean>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hideProgressDialog();
                        toast("获取数据失败");
                    }

                    @Override

                    public void onResponse(BalanceBean balanceBean) {
                        hideProgressDialog();
                        // Code 0 shows the balance, and code 2 means no pay password is set; any
                        // other code only hides the dialog and shows no message.
                        if (balanceBean.getCode() == 0) {
                            // The balance goes through FunUtils.formatRMB and is shown with a "¥"
                            // prefix.
                            mTvMoney.setText("¥" + FunUtils.formatRMB(balanceBean.getData().getBalance()));
                            // The security-question check runs only after a successful balance
                            // load, so the password prompt and the question prompt never appear
                            // together.
                            checkQuestion();
                        } else if (balanceBean.getCode() == 2) {
                            checkPwd();
                            toast(balanceBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Both answers finish this activity. Cancelling closes the wallet, and confirming opens
     * ModifyWalletPwdActivity first, so the wallet is not left behind it.
     */
    void checkPwd() {
        new EaseAlertDialog(WalletActivity.this,"提示", "还没有设置支付密码,是否设置?",null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if(!confirmed) {
                    finish();
                } else {
                    startActivity(new Intent(WalletActivity.this, ModifyWalletPwdActivity.class));
                    finish();
                }
            }
        }, true).show();
    }

    /**
     * Runs without a progress dialog, and a failed request shows nothing and leaves the wallet
     * open. Code 1 from the endpoint means no security question is set.
     */
    void checkQuestion() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", DemoCache.getAccount());
        SignUtil.genParams(params);
        OkHttpUtils.post()
                .url(Host.userQuestion())
                .params(params)
                .build()
                .execute(new JsonCallback<BaseBean>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(BaseBean response) {
                        if (response.getCode()==1) {
                            // Same pattern as checkPwd: cancel closes the wallet, and confirm
                            // opens WalletQuestionSetActivity and then closes it.
                            new EaseAlertDialog(WalletActivity.this, "提示", "还没有设置密保问题,是否设置?", null, new EaseAlertDialog.AlertDialogUser() {
                                @Override
                                public void onResult(boolean confirmed, Bundle bundle) {
                                    if (!confirmed) {
                                        finish();
                                    } else {
                                        startActivity(new Intent(WalletActivity.this, WalletQuestionSetActivity.class));
                                        finish();
                                    }
                                }
                            }, true).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_tixian:
                // Withdrawal is started for a result so that returning from it triggers
                // onActivityResult and reloads the balance.
                startActivityForResult(new Intent(WalletActivity.this, WalletCashActivity.class), 2);
                break;
            case R.id.tv_mibao:
                startActivity(new Intent(this, WalletQuestionModifyActivity.class));
                break;
            case R.id.tv_xiugai:
                startActivity(new Intent(this, ModifyWalletPwdIIActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the balance for every result, whatever the request or result code.
        getData();
    }
}
