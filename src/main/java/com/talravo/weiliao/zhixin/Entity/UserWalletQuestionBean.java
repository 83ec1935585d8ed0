package com.talravo.weiliao.zhixin.Entity;

/** The user's own security question. */
public class UserWalletQuestionBean extends BaseBean {
    public WalletQuestionBean.Question data;
}
