/*
 * Holds the typed digits in a StringBuilder and redraws six cells after each change. input and
 * delete are package-private, so only code in this package, such as KeyBoardUtils, feeds it; reset
 * clears it.
 */
package com.talravo.weiliao.zhixin.paypassword;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Six masked digits fed by the keypad. The sixth digit reports the password. */
public class SecPasswordBox extends TextView {
    public interface PasswordFinishListener {
        void finish(String password);
    }

    private static final int LENGTH = 6;
    private final StringBuilder password = new StringBuilder();
    private PasswordFinishListener listener;

    public SecPasswordBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Draws six empty cells before any input.
        update();
    }

    public void setPasswordFinishListener(PasswordFinishListener listener) {
        this.listener = listener;
    }

    void input(String digit) {
        // Digits past the sixth are dropped, so the listener fires once per fill until delete or
        // reset.
        if (password.length() < LENGTH) {
            password.append(digit);
            update();
            if (password.length() == LENGTH && listener != null) {
                listener.finish(password.toString());
            }
        }
    }

    void delete() {
        if (password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            update();
        }
    }

    public void reset() {
        password.setLength(0);
        update();
    }

    private void update() {
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            // Filled dots stand for typed digits and hollow ones for the rest, so three digits
            // show ●●●○○○.
            cells.append(i < password.length() ? '●' : '○');
        }
        setText(cells);
    }
}
