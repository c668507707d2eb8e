package com.norriro.saas.ui.widget.moment;

import android.content.Context;
import android.util.AttributeSet;

import com.norriro.saas.ui.widget.KeyBackObservableEditText;

/**
 * Comment input that reports Back, pressed while it holds the keyboard, as its action (the
 * screens close the comment bar then). Back still takes its default path.
 */
public class CommentEditText extends KeyBackObservableEditText {

    public interface OnActionListener {
        void onAction();
    }

    public CommentEditText(Context context) {
        super(context);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnActionListener(final OnActionListener listener) {
        setOnBackPressedListener(() -> {
            listener.onAction();
            return false;
        });
    }
}
