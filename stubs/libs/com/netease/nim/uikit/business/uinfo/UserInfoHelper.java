/* Stand-in for the IM service's user info: the display name is the account itself. */
package com.netease.nim.uikit.business.uinfo;

public class UserInfoHelper {
    public static String getUserDisplayName(String account) {
        return account;
    }
}
