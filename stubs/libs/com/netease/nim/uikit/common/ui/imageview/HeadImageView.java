/* Stand-in for the NIM UIKit's avatar view: the IM service is not here, so it shows a placeholder. */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HeadImageView extends ImageView {
    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String account) {
        setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }
}
