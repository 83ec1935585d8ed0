/*
 * One screen serves both flows, switched by isModify(). It decides the title, whether the
 * old-password field shows, which checks run, whether oldpassword is sent and which Host URL is
 * posted to. onClick validates the fields locally and only then sends a signed request.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talravo.weiliao.zhixin.DemoCache;
import com.talravo.weiliao.zhixin.Entity.BaseBean;
import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.common.Host;
import com.talravo.weiliao.zhixin.common.SignUtil;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the six-digit payment password, typed twice. ModifyWalletPwdIIActivity reuses it to change
 * the password, which also asks for the old one.
 */
public class ModifyWalletPwdActivity extends UI implements View.OnClickListener {
    private EditText mEtOldPwd;
    private EditText mEtPwd;
    private EditText mEtPwdAgain;

    /** True on the change screen. */
    boolean isModify() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_wallet_pwd);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = isModify() ? "修改支付密码" : "设置支付密码";
        setToolBar(R.id.toolbar, options);

        mEtOldPwd = findViewById(R.id.et_old_pwd);
        // Hidden on the set screen; onClick still reads it but ignores the value unless isModify()
        // is true.
        mEtOldPwd.setVisibility(isModify() ? View.VISIBLE : View.GONE);
        mEtPwd = findViewById(R.id.et_pwd);
        mEtPwdAgain = findViewById(R.id.et_pwd_again);
        findViewById(R.id.bt_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String oldPwd = mEtOldPwd.getText().toString();
        String pwd = mEtPwd.getText().toString();
        // Checks run in order and the first failure toasts and stops: old length on the change
        // screen, then new length, then whether both new entries match.
        if (isModify() && oldPwd.length() != 6) {
            toast("请输入6位原支付密码");
            return;
        } else if (pwd.length() != 6) {
            toast("请输入6位数字支付密码");
            return;
        } else if (!pwd.equals(mEtPwdAgain.getText().toString())) {
            toast("两次输入的密码不一致");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("uid", DemoCache.getAccount());
        // The new password goes as password in both flows; oldpassword is added only when
        // changing.
        params.put("password", pwd);
        if (isModify()) {
            params.put("oldpassword", oldPwd);
        }
        // Signed after all params are in, so oldpassword is covered by the sign too.
        SignUtil.genParams(params);
        // The URL follows the same isModify() switch as the params, so the set and change requests
        // never mix.
        OkHttpUtils.post().url(isModify() ? Host.modifyPayPassword() : Host.setPayPassword()).params(params).build().execute(new JsonCallback<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                // The server message is shown either way. Only code 0 closes the screen.
                toast(response.getMsg());
                if (response.getCode() == 0) {
                    finish();
                }
            }
        });
    }
}
