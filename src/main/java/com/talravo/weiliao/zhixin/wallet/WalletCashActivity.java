/*
 * Lets the user withdraw wallet balance. The screen collects an amount, a name, an account number,
 * an account type from the spinner and an image uploaded through UploadHelp. Pressing the button
 * opens the KeyBoardUtils password popup, and finishing the password calls commitData, which
 * validates the fields and posts a signed request to Host.cash(). The listeners write acttype and
 * imgpath, and commitData reads both. onActivityResult hands gallery results to uploadHelp, and
 * the back key closes the password popup before it leaves the screen.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talravo.weiliao.zhixin.DemoCache;
import com.talravo.weiliao.zhixin.Entity.BaseBean;
import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.common.Host;
import com.talravo.weiliao.zhixin.common.SignUtil;
import com.talravo.weiliao.zhixin.common.UploadHelp;
import com.talravo.weiliao.zhixin.paypassword.KeyBoardUtils;
import com.talravo.weiliao.zhixin.paypassword.SecPasswordBox;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WalletCashActivity extends UI implements View.OnClickListener {
    private EditText mEtAmount;
    private Button mBtChongzhi;
    private KeyBoardUtils keyBoardUtils;
    private EditText mEtName;
    private EditText mEtNumber;
    private Spinner mSpinnerAccountType;
    private TextView mTvAccountLabel;
    private TextView mTv2;
    private TextView mTv5;
    private ImageView mIvCard;
    private TextView mTvFixCard;
    private LinearLayout mRootRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_cash);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "零钱提现";
        setToolBar(R.id.toolbar, options);
        initView();
    }

    private void initView() {


        mEtAmount = findViewById(R.id.et_amount);
        mBtChongzhi = findViewById(R.id.bt_chongzhi);
        mBtChongzhi.setOnClickListener(this);
        mEtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Keeps at most two digits after the dot by deleting the third one; for example
                // "12.345" has posDot 2 and 6-2-1 = 3 > 2, so index 5 is removed, giving "12.34".
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                // Returns when there is no dot (-1) or the dot is the first character (0), so such
                // text is never trimmed.
                if (posDot <= 0)
                    return;
                // Editing the Editable inside afterTextChanged calls the watcher again, so pasted
                // text such as "1.2345" loses one character per call until only two decimals
                // remain.
                if (temp.length() - posDot - 1 > 2) {
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });

        keyBoardUtils = new KeyBoardUtils(this, R.id.root_rl);

        mSpinnerAccountType = findViewById(R.id.spinner1);
        mEtName = findViewById(R.id.et_name);
        mEtName.setOnClickListener(this);
        mTvAccountLabel = findViewById(R.id.tv4);
        mEtNumber = findViewById(R.id.et_number);
        mEtNumber.setOnClickListener(this);
        mTv2 = findViewById(R.id.tv2);
        mEtAmount.setOnClickListener(this);
        mTv5 = findViewById(R.id.tv5);
        mIvCard = findViewById(R.id.iv_card);
        mIvCard.setOnClickListener(this);
        mTvFixCard = findViewById(R.id.tv_fix_card);
        mRootRl = findViewById(R.id.root_rl);
        mTvFixCard.setOnClickListener(this);

        mSpinnerAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sets acttype "0" and the first label, and every other position sets
                // "1"; commitData sends acttype as the "acttype" parameter.
                if (position == 0) {
                    acttype = "0";
                    mTvAccountLabel.setText("支付宝账号");
                } else {
                    acttype = "1";
                    mTvAccountLabel.setText("微信账号");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        uploadHelp = new UploadHelp(this);
        // A successful upload stores the returned url in imgpath, which commitData sends, and
        // previews the image in mIvCard.
        uploadHelp.setUpLoadListener(new UploadHelp.UpLoadListener() {
            @Override
            public void onSuccess(String url) {
                imgpath = url;
                Glide.with(WalletCashActivity.this).load(url).into(mIvCard);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The card image and the fix-card text both open the gallery; the chosen image comes
            // back through onActivityResult.
            case R.id.iv_card:
            case R.id.tv_fix_card:
                uploadHelp.getImageFromGallery();
                break;
            case R.id.bt_chongzhi:


                // Only emptiness is checked here; whether the text is a number is checked in
                // commitData, after the password has been entered.
                if (TextUtils.isEmpty(mEtAmount.getText().toString())) {
                    toast("请输入金额");
                    return;
                }

                keyBoardUtils.setPayMoney("¥" + mEtAmount.getText().toString());
                keyBoardUtils.setPayName("提现");
                keyBoardUtils.showKeyBoards();
                // The request is sent only when the password box reports a finished password,
                // which it passes to commitData.
                keyBoardUtils.getSecPasswordBox().setPasswordFinishListener(new SecPasswordBox.PasswordFinishListener() {
                    @Override
                    public void finish(String pass) {
                        commitData(pass);
                    }
                });

                break;
        }
    }

    /**
     * "0" matches spinner position 0, so the value is correct before any selection callback;
     * imgpath stays empty unless an upload succeeds.
     */
    String acttype = "0";
    String imgpath = "";

    private void commitData(String pass) {


        double money = 0;
        // Text that cannot be parsed, such as ".", leaves money at 0, and the check below rejects
        // it.
        try {
            money = Double.parseDouble(mEtAmount.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Also rejects amounts that parse to zero, such as "0.00"; the password popup stays open
        // after this toast.
        if (money == 0) {
            toast("金额错误");
            return;
        }

        String name = mEtName.getText().toString();
        String num = mEtNumber.getText().toString();

        if (TextUtils.isEmpty(name)) {
            toast("请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(num)) {
            toast("请输入账号");
            return;
        }

        // Both response callbacks hide this dialog.
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("uid", DemoCache.getAccount());
        // Sent in whole hundredths, e.g. "10.5" becomes "1050".
        params.put("amount", "" + Math.round(money * 100));
        params.put("password", pass);
        params.put("acttype", acttype);
        params.put("username", name);
        params.put("account", num);
        params.put("imgpath", imgpath);
        // genParams gets the finished map, so every field is already in it when it runs; a value
        // put into the map after this call is not part of what it processed.
        SignUtil.genParams(params);
        OkHttpUtils.post().url(Host.cash()).params(params).build().execute(new JsonCallback<BaseBean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure closes the password popup, so the user has to press the button
                // again to retry.
                keyBoardUtils.dissmissPop();
                hideProgressDialog();
                toast("提现失败,请重试");

            }

            @Override
            public void onResponse(BaseBean response) {
                hideProgressDialog();
                // Code 0 closes the popup and the screen. Any other code shows the server message
                // and resets the password box, so the password can be entered again without
                // reopening the popup.
                if (response.getCode() == 0) {

                    keyBoardUtils.dissmissPop();
                    toast("申请提现成功");

                    finish();
                } else {
                    toast(response.getMsg());
                    keyBoardUtils.getSecPasswordBox().reset();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // While the password popup is showing, back only dismisses it and keeps the screen open.
        if (keyBoardUtils.getPop() != null && keyBoardUtils.getPop().isShowing()) {
            keyBoardUtils.getPop().dismiss();
            return;
        }


        super.onBackPressed();
    }

    UploadHelp uploadHelp;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to uploadHelp, which is how the gallery pick started in onClick
        // reaches the upload listener.
        uploadHelp.onActivityResult(requestCode, resultCode, data);

    }
}
