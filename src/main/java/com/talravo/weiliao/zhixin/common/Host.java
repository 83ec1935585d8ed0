package com.talravo.weiliao.zhixin.common;

/**
 * The URL of each server call. The server's address is the setting "zhixin.server" (a system
 * property), which defaults to this machine.
 */
public class Host {
    private static String url(String path) {
        return System.getProperty("zhixin.server", "http://localhost:8080") + "/" + path;
    }

    /** Sign-in status (user_id). */
    public static String fun29() {
        return url("sign/status");
    }

    /** Sign in for today (user_id). */
    public static String fun30() {
        return url("sign/sign");
    }

    /** Wallet balance (uid). */
    public static String fun31() {
        return url("wallet/balance");
    }

    /** Red packet detail (uid, page, redid). */
    public static String fun32() {
        return url("redpacket/detail");
    }

    /** Send a red packet (uid, password, count, words, rand, amount). */
    public static String fun33() {
        return url("redpacket/send");
    }

    /** Set the payment password (uid, password). */
    public static String fun34() {
        return url("wallet/setpwd");
    }

    /** Change the payment password (uid, oldpassword, password). */
    public static String fun35() {
        return url("wallet/modifypwd");
    }

    /** Image upload (uid, img): answers the image's URL. */
    public static String fun36() {
        return url("upload");
    }

    /** The user's security question (uid). */
    public static String fun37() {
        return url("question/get");
    }

    /** The list of security questions (rand). */
    public static String fun38() {
        return url("question/list");
    }

    /** Claim a share of a red packet (uid, redid), made from the chat screens. */
    public static String fun39() {
        return url("redpacket/claim");
    }

    /** Withdrawal (uid, amount, password, acttype, username, account, imgpath). */
    public static String fun40() {
        return url("wallet/cash");
    }

    /** Wallet records (uid, page). */
    public static String fun41() {
        return url("wallet/records");
    }

    /** Change the security question (uid, oldanswer, question, answer). */
    public static String fun42() {
        return url("question/modify");
    }

    /** Set the security question (uid, question, answer). */
    public static String fun43() {
        return url("question/set");
    }
}
