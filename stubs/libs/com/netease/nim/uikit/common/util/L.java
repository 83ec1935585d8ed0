/* Stand-in for the NIM UIKit's log helper. */
package com.netease.nim.uikit.common.util;

import android.util.Log;

public class L {
    public static void iz(String msg) {
        Log.i("iz", msg);
    }
}
