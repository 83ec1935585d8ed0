/*
 * A server answer whose data holds one wallet balance in fen, read through getData().getBalance().
 */
package com.talravo.weiliao.zhixin.Entity;

public class BalanceBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** In fen. */
        private long balance;

        public long getBalance() {
            return balance;
        }
    }
}
