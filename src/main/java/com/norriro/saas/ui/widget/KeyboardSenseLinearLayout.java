/*
 * Tells a listener whether the soft keyboard opened or closed by comparing each new height measure
 * spec with the previously measured height. A smaller height reports shown; anything else reports
 * hidden.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听键盘打开和关闭
 */
public class KeyboardSenseLinearLayout extends LinearLayout {

    private SoftKeyboardListener keyboardListener;

    public KeyboardSenseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboardListener != null) {
            int newSpec = MeasureSpec.getSize(heightMeasureSpec);
            // Read before super.onMeasure runs, so this is still the height from the previous
            // pass.
            int oldSpec = getMeasuredHeight();
            // Example: measured 1800 px and new spec 1000 px gives shown. An equal height falls to
            // hidden, so hidden can be reported on every ordinary measure pass.
            if (oldSpec > newSpec) {
                keyboardListener.onKeyboardShown();
            } else {
                keyboardListener.onKeyboardHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setOnSoftKeyboardListener(SoftKeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public interface SoftKeyboardListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }

}
