package com.talravo.weiliao.zhixin.Entity;

/** The fields every server answer carries: code 0 is success, msg is shown to the user. */
public class BaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
