/*
 * Stand-in for the NIM UIKit's JsonCallback: parses the body with Gson into the subclass's type
 * argument. onError does nothing by default; subclasses may call it through super.
 */
package com.netease.nim.uikit.common.util;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Response;

public abstract class JsonCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        T result = new Gson().fromJson(response.body().string(), type.getActualTypeArguments()[0]);
        if (result == null) {
            throw new IllegalStateException("empty body");
        }
        return result;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(T response, int id) {
        onResponse(response);
    }

    public abstract void onResponse(T response);
}
