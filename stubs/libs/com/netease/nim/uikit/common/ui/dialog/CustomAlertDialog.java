/* Stand-in for the NIM UIKit's list dialog: a title and items; a tap runs the item and closes. */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CustomAlertDialog extends Dialog {
    private final LinearLayout items;

    public interface onSeparateItemClickListener {
        void onClick();
    }

    public CustomAlertDialog(Context context) {
        super(context);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(items);
        setContentView(scroll);
    }

    public void addItem(String text, final onSeparateItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setPadding(40, 30, 40, 30);
        item.setOnClickListener(v -> {
            listener.onClick();
            dismiss();
        });
        items.addView(item);
    }
}
