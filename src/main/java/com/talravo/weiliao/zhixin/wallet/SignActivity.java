/*
 * Shows the current account's daily check-in status and lets the user check in. onCreate sets the
 * toolbar and calls initView, which binds the views, fills in the avatar and display name, and
 * ends by calling loadSignInfo. loadSignInfo posts user_id to the status endpoint and, on code 0,
 * passes the data to updateUI, which sets the button, the counters, the coin row and the rule
 * texts. Pressing the sign button calls sign; when it returns code 0, sign broadcasts
 * "MSG_REFRESH_GLOBAL_SIGN" and reloads the status so the screen shows the new state.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravo.weiliao.zhixin.DemoCache;
import com.talravo.weiliao.zhixin.Entity.BaseBean;
import com.talravo.weiliao.zhixin.Entity.SignInfoBean;
import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.common.Host;
import com.talravo.weiliao.zhixin.common.SignUtil;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 签到领积分
 */

public class SignActivity extends UI implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "签到领积分";
        setToolBar(R.id.toolbar, options);
        // initView must run after setContentView, because it looks up views by id in the layout
        // inflated there.
        initView();
    }

    private HeadImageView mHeadImageView;
    private TextView mTvUserName;
    private Button mBtnSign;
    private TextView mTvLeiji;//累计
    private TextView mTvLianXu;//连续签到天数
    private TextView mTvSignDesc1;
    private TextView mTvSignDesc2;
    private TextView mTvSignDesc3;
    private TextView mTvSignDesc4;
    /**
     * Seven coin images in day order, so index 0 is day one; updateUI marks the first lianxu of
     * them.
     */
    private List<ImageView> mIvCoins;

    private void initView() {
        mHeadImageView = findViewById(R.id.user_head);
        // Both the avatar and the name use the account from DemoCache, the same id later sent as
        // user_id.
        mHeadImageView.loadBuddyAvatar(DemoCache.getAccount());
        mTvUserName = findViewById(R.id.tv_username);
        mTvUserName.setText(UserInfoHelper.getUserDisplayName(DemoCache.getAccount()));
        mTvLeiji = findViewById(R.id.tv_leiji);
        mTvLianXu = findViewById(R.id.tv_lianxu);

        mIvCoins = new LinkedList<>();
        mIvCoins.add(findViewById(R.id.sign_coin_1));
        mIvCoins.add(findViewById(R.id.sign_coin_2));
        mIvCoins.add(findViewById(R.id.sign_coin_3));
        mIvCoins.add(findViewById(R.id.sign_coin_4));
        mIvCoins.add(findViewById(R.id.sign_coin_5));
        mIvCoins.add(findViewById(R.id.sign_coin_6));
        mIvCoins.add(findViewById(R.id.sign_coin_7));

        mBtnSign = findViewById(R.id.btn_sign);
        mBtnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });

        mTvSignDesc1 = findViewById(R.id.tv_sign_desc1);
        mTvSignDesc2 = findViewById(R.id.tv_sign_desc2);
        mTvSignDesc3 = findViewById(R.id.tv_sign_desc3);
        mTvSignDesc4 = findViewById(R.id.tv_sign_desc4);

        // Status is fetched once on creation and again after each successful check-in; nothing
        // else refreshes it.
        loadSignInfo();
    }

    private void sign() {
        // The dialog is hidden in both onError and onResponse, so each request path closes it.
        showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", DemoCache.getAccount());
        // user_id goes into the map before SignUtil.genParams, which receives the same map that is
        // then posted.
        SignUtil.genParams(params);

        OkHttpUtils.post()
                .url(Host.sign())
                .params(params)
                .build()
                .execute(new JsonCallback<BaseBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        toast("签到失败,请重试");
                    }

                    @Override
                    public void onResponse(BaseBean response) {
                        hideProgressDialog();
                        // The server message is shown for every reply, whether or not the check-in
                        // succeeded.
                        toast(response.getMsg());
                        // Only code 0 counts as success; any other code leaves the button and
                        // counters as they were.
                        if (response.getCode() == 0) {
                            // Other receivers of this action can refresh their own check-in state;
                            // the reload below then redraws this screen.
                            sendBroadcast(new Intent("MSG_REFRESH_GLOBAL_SIGN"));
                            loadSignInfo();
                        }
                    }
                });
    }

    private void loadSignInfo() {
        showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", DemoCache.getAccount());
        SignUtil.genParams(params);

        OkHttpUtils.post()
                .url(Host.signStatus())
                .params(params)
                .build()
                .execute(new JsonCallback<SignInfoBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        toast("获取数据失败");
                    }

                    @Override
                    public void onResponse(SignInfoBean response) {
                        hideProgressDialog();
                        // A non-zero code shows the server message and leaves the screen
                        // untouched; only code 0 reaches updateUI.
                        if (response.getCode() != 0) {
                            toast(response.getMsg());
                        } else {
                            updateUI(response.data);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign:
                startActivityForResult(new Intent(SignActivity.this, WalletCashActivity.class), 2);
                break;
        }
    }

    private void updateUI(SignInfoBean.SignInfo signInfo) {
        // Only the string "1" means checked in today; null or any other value re-enables the
        // button, and the constant-first equals keeps null safe.
        if (!"1".equals(signInfo.issign)) {
            mBtnSign.setText("立即签到");
            mBtnSign.setEnabled(true);
        } else {
            mBtnSign.setText("今日已签");
            mBtnSign.setEnabled(false);
        }

        // The counts are inserted into an HTML snippet, so only the number appears in red.
        mTvLeiji.setText(Html.fromHtml("已领金币<font color='#FF0000'>" + signInfo.total + "</font>"));
        mTvLianXu.setText(Html.fromHtml("已连续签到<font color='#FF0000'>" + signInfo.lianxu + "</font>天"));

        // lianxu must be a decimal integer string; parseInt throws NumberFormatException
        // otherwise.
        int lianxu = Integer.parseInt(signInfo.lianxu);
        // The count is capped at the seven coins: lianxu 3 marks coins 0–2, lianxu 10 marks all
        // seven, and 0 marks none. Coins past the count are not reset here.
        int length = Math.min(lianxu, mIvCoins.size());
        for (int i = 0; i < length; i++) {
            // Index 6 is the seventh coin, the day that earns the extra reward, so it gets a
            // distinct image.
            if (i == 6) {
                mIvCoins.get(i).setImageResource(R.drawable.sign_coin_ex_s);
            } else {
                mIvCoins.get(i).setImageResource(R.drawable.sign_coin_s);
            }
        }

        mTvSignDesc1.setText("1.每天一次，每次送" + signInfo.gold_count + "金币");
        mTvSignDesc2.setText("2." + signInfo.day_count + "天签到为一个周期");
        mTvSignDesc3.setText("3.连续签到" + signInfo.day_count + "天，额外赠送" + signInfo.gold_count_ex + "金币");
        // The fourth line is set only when remark is non-empty; otherwise it keeps its layout
        // text.
        if (signInfo.remark != null && !"".equals(signInfo.remark)) {
            mTvSignDesc4.setText(Html.fromHtml("<font color='#FF0000'>注:</font>" + signInfo.remark));
        }
    }
}
