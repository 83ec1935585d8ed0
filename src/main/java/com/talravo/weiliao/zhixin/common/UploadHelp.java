/*
 * Image upload runs in three steps. getImageFromGallery starts the system picker under
 * REQUEST_IMAGE, and the activity passes the result back to onActivityResult. That method reads
 * the chosen content fully into memory, signs it with the uid through SignUtil.genParams and posts
 * it. A code-0 answer hands the image URL to the listener set by setUpLoadListener; a read error
 * or a non-zero code reports nothing to it.
 */
package com.talravo.weiliao.zhixin.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.netease.nim.uikit.common.util.JsonCallback;
import com.talravo.weiliao.zhixin.DemoCache;
import com.talravo.weiliao.zhixin.Entity.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks an image from the system and uploads it to Host.upload() as base64 in the "img" param. The
 * activity must forward onActivityResult here.
 */
public class UploadHelp {
    public interface UpLoadListener {
        void onSuccess(String url);
    }

    /**
     * Lets onActivityResult tell this picker's result apart from other requests the activity
     * started.
     */
    private static final int REQUEST_IMAGE = 36;
    private final Activity activity;
    private UpLoadListener listener;

    public UploadHelp(Activity activity) {
        this.activity = activity;
    }

    public void setUpLoadListener(UpLoadListener listener) {
        this.listener = listener;
    }

    public void getImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and results without a content URI end here with no
        // upload.
        if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks; the whole image is held in memory before it is encoded.
            for (int n; (n = in.read(buffer)) > 0; ) {
                image.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", DemoCache.getAccount());
        // NO_WRAP keeps the base64 on one line, so no line breaks enter the form value.
        params.put("img", Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP));
        // Signing comes after every param is in, since the sign covers all of them.
        SignUtil.genParams(params);
        OkHttpUtils.post().url(Host.upload()).params(params).build().execute(new JsonCallback<UploadBean>() {
            @Override
            public void onResponse(UploadBean response) {
                if (response.getCode() == 0 && listener != null) {
                    listener.onSuccess(response.data);
                }
            }
        });
    }

    /** The answer of an upload: data is the image's URL. */
    static class UploadBean extends BaseBean {
        String data;
    }
}
