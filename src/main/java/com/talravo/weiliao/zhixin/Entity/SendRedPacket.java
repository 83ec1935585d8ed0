/*
 * An answer carrying one red packet's redid and words inside data, beside BaseBean's code and msg.
 */
package com.talravo.weiliao.zhixin.Entity;

public class SendRedPacket extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String redid;
        private String words;

        public String getRedid() {
            return redid;
        }

        public String getWords() {
            return words;
        }
    }
}
