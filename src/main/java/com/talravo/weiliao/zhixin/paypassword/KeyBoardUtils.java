/*
 * Builds the popup once in the constructor and reuses it on every show. The keypad buttons write
 * into the SecPasswordBox. Callers set the name and amount text, call showKeyBoards and listen on
 * getSecPasswordBox() for the finished password. Nothing here checks the password; dismissing is
 * left to the caller through dissmissPop or getPop.
 */
package com.talravo.weiliao.zhixin.paypassword;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talravo.weiliao.zhixin.R;

/**
 * The payment-password popup, shown at the bottom of the root view: what is paid for, the amount,
 * the password box and a digit keypad.
 */
public class KeyBoardUtils {
    private static final String DELETE = "删除";
    private final Activity activity;
    private final int rootId;
    private final PopupWindow pop;
    private final TextView mTvPayName;
    private final TextView mTvPayMoney;
    private final SecPasswordBox mPasswordBox;

    public KeyBoardUtils(Activity activity, int rootId) {
        this.activity = activity;
        this.rootId = rootId;
        View view = activity.getLayoutInflater().inflate(R.layout.pay_keyboard, null);
        mTvPayName = view.findViewById(R.id.tv_pay_name);
        mTvPayMoney = view.findViewById(R.id.tv_pay_money);
        mPasswordBox = view.findViewById(R.id.pay_box);
        GridLayout keypad = view.findViewById(R.id.keypad);
        // Twelve keys in phone order; the blank one is disabled and only holds its place in the
        // grid.
        for (String key : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE}) {
            Button button = new Button(activity);
            button.setText(key);
            button.setEnabled(!key.isEmpty());
            // Clicks go to the box's package-private input and delete, which cap the length at
            // six.
            button.setOnClickListener(v -> {
                if (DELETE.equals(key)) {
                    mPasswordBox.delete();
                } else {
                    mPasswordBox.input(key);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Weight 1 with width 0 shares each row's width equally among its keys.
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.width = 0;
            keypad.addView(button, params);
        }
        // Focusable (last argument), so while it shows it takes focus and back-key presses.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void setPayMoney(String money) {
        mTvPayMoney.setText(money);
    }

    public void setPayName(String name) {
        mTvPayName.setText(name);
    }

    /** Shows the popup with an empty password box. */
    public void showKeyBoards() {
        // Clears digits left from an earlier show, so a reopened popup never starts half filled.
        mPasswordBox.reset();
        View root = activity.findViewById(rootId);
        pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    public SecPasswordBox getSecPasswordBox() {
        return mPasswordBox;
    }

    public PopupWindow getPop() {
        return pop;
    }

    public void dissmissPop() {
        pop.dismiss();
    }
}
