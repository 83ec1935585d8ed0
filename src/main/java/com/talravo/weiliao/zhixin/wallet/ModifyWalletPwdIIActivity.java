package com.talravo.weiliao.zhixin.wallet;

/** Changes the payment password: the old one, then the new one twice. */
public class ModifyWalletPwdIIActivity extends ModifyWalletPwdActivity {
    @Override
    boolean isModify() {
        return true;
    }
}
