/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils), which no registry serves. It holds
 * only the members this app calls and hands the work on to okhttp3.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
