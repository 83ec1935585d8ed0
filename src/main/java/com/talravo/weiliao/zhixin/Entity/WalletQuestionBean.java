package com.talravo.weiliao.zhixin.Entity;

import java.util.List;

/** The security questions a user may choose from. */
public class WalletQuestionBean extends BaseBean {
    public List<Question> data;

    public static class Question {
        public String question;
    }
}
