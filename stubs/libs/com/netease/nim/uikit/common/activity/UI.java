/*
 * Stand-in for the NIM UIKit's Activity base (com.netease.nim.uikit), which no registry serves:
 * the toolbar, view lookup, toast and progress-dialog members this app calls.
 */
package com.netease.nim.uikit.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;
import android.widget.Toolbar;

public abstract class UI extends Activity {
    private ProgressDialog progressDialog;

    /** Sets that Toolbar as the action bar with the title; its back arrow closes the screen. */
    public void setToolBar(int toolBarId, ToolBarOptions options) {
        Toolbar toolbar = findViewById(toolBarId);
        toolbar.setTitle(options.titleString);
        setActionBar(toolbar);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_revert);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍候...");
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
