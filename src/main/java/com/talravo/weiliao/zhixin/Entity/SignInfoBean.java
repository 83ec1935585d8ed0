/*
 * A sign-in answer with public fields; every value in data is text, so counts such as lianxu need
 * parsing before arithmetic.
 */
package com.talravo.weiliao.zhixin.Entity;

public class SignInfoBean extends BaseBean {
    public SignInfo data;

    public static class SignInfo {
        /** "1" once signed today. */
        public String issign;
        public String total;
        /** Days signed in a row. */
        public String lianxu;
        public String gold_count;
        public String day_count;
        public String gold_count_ex;
        public String remark;
    }
}
