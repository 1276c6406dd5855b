/*
 * A TextView that always reports itself as focused, so marquee scrolling keeps running without the
 * view holding real focus; the constructors only pass their arguments through.
 */
package com.ixvibex.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    // 必须重写此方法, 获取焦点跑马灯才能起作用
    @Override
    public boolean isFocused() {
        return true;
    }

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
