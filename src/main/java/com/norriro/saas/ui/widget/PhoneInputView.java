/*
 * Adds nothing to LinearLayout; both constructors take XML attributes and pass them straight to
 * the parent.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 手机号输入
 */
public class PhoneInputView extends LinearLayout{

    public PhoneInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
