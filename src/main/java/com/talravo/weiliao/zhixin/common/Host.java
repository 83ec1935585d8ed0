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
    public static String signStatus() {
        return url("sign/status");
    }

    /** Sign in for today (user_id). */
    public static String sign() {
        return url("sign/sign");
    }

    /** Wallet balance (uid). */
    public static String balance() {
        return url("wallet/balance");
    }

    /** Red packet detail (uid, page, redid). */
    public static String redPacketDetail() {
        return url("redpacket/detail");
    }

    /** Send a red packet (uid, password, count, words, rand, amount). */
    public static String sendRedPacket() {
        return url("redpacket/send");
    }

    /** Set the payment password (uid, password). */
    public static String setPayPassword() {
        return url("wallet/setpwd");
    }

    /** Change the payment password (uid, oldpassword, password). */
    public static String modifyPayPassword() {
        return url("wallet/modifypwd");
    }

    /** Image upload (uid, img): answers the image's URL. */
    public static String upload() {
        return url("upload");
    }

    /** The user's security question (uid). */
    public static String userQuestion() {
        return url("question/get");
    }

    /** The list of security questions (rand). */
    public static String questionList() {
        return url("question/list");
    }

    /** Claim a share of a red packet (uid, redid), made from the chat screens. */
    public static String claimRedPacket() {
        return url("redpacket/claim");
    }

    /** Withdrawal (uid, amount, password, acttype, username, account, imgpath). */
    public static String cash() {
        return url("wallet/cash");
    }

    /** Wallet records (uid, page). */
    public static String walletRecords() {
        return url("wallet/records");
    }

    /** Change the security question (uid, oldanswer, question, answer). */
    public static String modifyQuestion() {
        return url("question/modify");
    }

    /** Set the security question (uid, question, answer). */
    public static String setQuestion() {
        return url("question/set");
    }
}
