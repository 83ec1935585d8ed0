/*
 * Lets the user send a red packet to a group in one of two modes. In normal mode (isNormal true)
 * every member gets the same amount; in random mode, the starting mode, a total is split at
 * random. Watchers on the amount and count fields parse them into money and count and call
 * checkMoney. checkMoney enables or disables the commit button and shows the total. Commit opens
 * the pay keyboard with that total, and the finished password triggers commitData. commitData
 * posts the signed request and, on server code 0, returns redid, words and money as the activity
 * result and finishes.
 */
package com.talravo.weiliao.zhixin.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talravo.weiliao.zhixin.DemoCache;
import com.talravo.weiliao.zhixin.Entity.SendRedPacket;
import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.common.Host;
import com.talravo.weiliao.zhixin.common.SignUtil;
import com.talravo.weiliao.zhixin.paypassword.KeyBoardUtils;
import com.talravo.weiliao.zhixin.paypassword.SecPasswordBox;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.netease.nim.uikit.common.util.L;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SendGroupRedPacketActivity extends UI implements View.OnClickListener {
    private EditText mEtMessage;
    private Button mBtCommit;
    private EditText mEtMoney;
    private TextView mTvMoney;
    /**
     * Last parsed amount: the amount per packet in normal mode and the total in random mode. It is
     * 0 when the field is empty or cannot be parsed.
     */
    double money = 0;
    /**
     * Number of packets parsed from the count field, or 0 when it is empty or cannot be parsed.
     */
    int count = 0;
    private KeyBoardUtils keyBoardUtils;
    private TextView mTvPin;
    private TextView mTvChange;
    private TextView mTvAmountLabel;
    private EditText mEtCount;
    private TextView mTvChangeTips;
    private TextView mTvGroupCount;
    /**
     * Starts false, so the screen opens in random mode; tv_change flips it.
     */
    boolean isNormal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_group_red_packet);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "发红包";
        setToolBar(R.id.toolbar, options);
        initView();
        keyBoardUtils = new KeyBoardUtils(this, R.id.root_rl);

    }

    private void initView() {
        mEtMoney = findViewById(R.id.et_money);
        mEtMessage = findViewById(R.id.et_message);
        mTvMoney = findViewById(R.id.tv_money);
        mBtCommit = findViewById(R.id.bt_commit);
        mBtCommit.setOnClickListener(this);
        // The button stays unclickable until checkMoney accepts both values.
        mBtCommit.setClickable(false);
        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                L.iz(s + "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                L.iz(s + "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                L.iz(s.toString() + "afterTextChanged");
                //删除多余输入的字（不会显示出来）
                int posDot = temp.indexOf(".");
                if (posDot <= 0) {
                } else {
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
                if (TextUtils.isEmpty(s.toString())) {
                    money = 0;
                } else {
                    try {
                        money = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        money = 0;
                    }
                }
                // Runs after every edit, so the button and total always follow the latest text.
                checkMoney();
            }
        });
        mTvPin = findViewById(R.id.tv_pin);
        mTvAmountLabel = findViewById(R.id.tv_1);
        mTvChangeTips = findViewById(R.id.tv_change_tips);
        mTvChange = findViewById(R.id.tv_change);
        mTvChange.setOnClickListener(this);
        mEtCount = findViewById(R.id.et_count);
        mTvGroupCount = findViewById(R.id.tv_group_count);
        mTvGroupCount.setText("本群共" + getIntent().getStringExtra("member") + "人");
        mEtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field sets count to 0, which disables commit.
                if (TextUtils.isEmpty(s.toString())) {
                    count = 0;
                } else {
                    try {
                        count = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        // As with money, a failed parse sets count to 0.
                        e.printStackTrace();
                        count = 0;
                    }
                }
                checkMoney();
            }
        });
    }

    /**
     * Recomputes the button state and the shown total from money, count and isNormal. Both
     * watchers call it.
     */
    private void checkMoney() {
        if (isNormal) {
            //普通红包
            if (money > 0 && count > 0 && money <= 200) {
                mBtCommit.setBackgroundColor(getResources().getColor(R.color.red));
                mBtCommit.setTextColor(getResources().getColor(R.color.white));
                mBtCommit.setClickable(true);
                DecimalFormat df = new DecimalFormat("#.00");
                mTvMoney.setText("¥" + df.format(money * count));
            } else {
                mBtCommit.setBackgroundColor(getResources().getColor(R.color.red_dack));
                mBtCommit.setTextColor(getResources().getColor(R.color.white_dack));
                mBtCommit.setClickable(false);
                // The toast needs count above 0, so typing an amount before a count gives no
                // toast.
                if (count > 0 && money > 200) {
                    toast("单个红包金额不可超过200");
                }
                mTvMoney.setText("¥" + "0.00");
            }
        } else {
            //拼手气红包
            if (money > 0 && count > 0 && money / count <= 200) {
                mBtCommit.setBackgroundColor(getResources().getColor(R.color.red));
                mBtCommit.setTextColor(getResources().getColor(R.color.white));
                mBtCommit.setClickable(true);
                DecimalFormat df = new DecimalFormat("#.00");
                mTvMoney.setText("¥" + df.format(money));
            } else {
                mBtCommit.setBackgroundColor(getResources().getColor(R.color.red_dack));
                mBtCommit.setTextColor(getResources().getColor(R.color.white_dack));
                mBtCommit.setClickable(false);
                if (count > 0 && money / count > 200) {
                    toast("单个红包金额不可超过200");
                }
                mTvMoney.setText("¥" + "0.00");
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                // The pay amount is the displayed total text, including its "¥" prefix.
                keyBoardUtils.setPayMoney(mTvMoney.getText().toString());
                keyBoardUtils.setPayName("红包");
                keyBoardUtils.showKeyBoards();
                // The listener is set on each click. The password entered in the box is passed
                // straight to commitData.
                keyBoardUtils.getSecPasswordBox().setPasswordFinishListener(new SecPasswordBox.
                        PasswordFinishListener() {
                    @Override
                    public void finish(String password) {
                        commitData(password);
                    }
                });
                break;
            case R.id.tv_change:
                // isNormal flips before the fields are cleared, so the checkMoney calls that the
                // cleared text triggers already use the new mode.
                isNormal = !isNormal;
                mEtCount.setText("");
                mEtMoney.setText("");
                money = 0;
                count = 0;
                if (isNormal) {
                    mTvPin.setVisibility(View.GONE);
                    mTvChangeTips.setText("群里每个人收到固定金额");
                    mTvChange.setText("改为拼手气红包");
                    mTvAmountLabel.setText("单个金额");
                } else {
                    mTvPin.setVisibility(View.VISIBLE);
                    mTvChangeTips.setText("每个人抽到的金额随机");
                    mTvChange.setText("改为普通红包");
                    mTvAmountLabel.setText("总金额");
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open pay keyboard popup and leaves the screen only when none is
        // showing.
        if (keyBoardUtils.getPop() != null && keyBoardUtils.getPop().isShowing()) {
            keyBoardUtils.getPop().dismiss();
        } else {
            super.onBackPressed();
        }
    }


    private void commitData(String password) {
        String message;
        // An empty message falls back to the field's hint text.
        if (TextUtils.isEmpty(mEtMessage.getText().toString())) {
            message = (String) mEtMessage.getHint();
        } else {
            message = mEtMessage.getText().toString();
        }
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("uid", DemoCache.getAccount());
        params.put("password", password);
        // count is sent as the raw field text, not the parsed count field.
        params.put("count", mEtCount.getText().toString());
        params.put("words", message);
        // amount is sent in whole fen, rounded from the double. Normal mode sends money times
        // count, so 1.5 per packet and 4 packets give "600". Random mode sends money alone.
        if (isNormal) {
            // 0 是普通
            params.put("rand", "0");
            params.put("amount", Math.round(money * 100) * count + "");
        } else {
            // 1 是拼手气
            params.put("rand", "1");
            params.put("amount", Math.round(money * 100) + "");
        }
        // Runs once every field is in the map, which is then posted as is.
        SignUtil.genParams(params);
        OkHttpUtils.post()
                .url(Host.sendRedPacket())
                .params(params)
                .build()
                .execute(new JsonCallback<SendRedPacket>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network or parse failure, the popup and progress dialog are closed,
                        // so the user must press commit again.
                        keyBoardUtils.dissmissPop();
                        hideProgressDialog();
                        toast("发红包失败,请重试");
                    }

                    @Override
                    public void onResponse(SendRedPacket response) {
                        hideProgressDialog();
                        // Only code 0 closes the popup and returns a result; the "money" extra is
                        // the raw double, which in normal mode is the amount per packet. Any other
                        // code shows the server message and resets the password box, leaving the
                        // popup open for another try.
                        if (response.getCode() == 0) {
                            keyBoardUtils.dissmissPop();
                            Intent intent = new Intent();
                            intent.putExtra("redid", response.getData().getRedid() + "");
                            intent.putExtra("words", response.getData().getWords());
                            intent.putExtra("money", money);
                            setResult(RESULT_OK, intent);
                            L.iz(response.getData().getRedid() + "getRedid");
                            L.iz(response.getData().getWords() + "getWords");
                            finish();
                        } else {
                            toast(response.getMsg());
                            keyBoardUtils.getSecPasswordBox().reset();
                        }
                    }
                });

    }
}
