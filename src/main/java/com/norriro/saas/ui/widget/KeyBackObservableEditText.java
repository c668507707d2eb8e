/*
 * An emoji-capable edit text that lets a listener see the Back key before the input method handles
 * it. The listener can consume the key by returning true; otherwise the key takes its normal path.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.rockerhieu.emojicon.EmojiconEditText;

public class KeyBackObservableEditText extends EmojiconEditText {
    Context context;

    private OnBackPressedListener backListener;

    public KeyBackObservableEditText(Context context) {
        super(context);
        this.context = context;
    }

    public KeyBackObservableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public KeyBackObservableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setOnBackPressedListener(OnBackPressedListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release is checked, so the listener runs once per press; the matching
        // ACTION_DOWN still goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(backListener != null) {
                if(backListener.onBackPressed()) {
                    return true;
                }
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Returning false, or setting no listener, lets the Back key reach the input method as usual.
     */
    public interface OnBackPressedListener {
        /**
         *
         * @return true to consume this {@link KeyEvent#KEYCODE_BACK} event
         */
        boolean onBackPressed();
    }
}
