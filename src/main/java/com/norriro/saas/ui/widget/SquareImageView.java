/*
 * An ImageView measured as a square, using either the width spec or the height spec depending on
 * mode.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    // 0: square sized by width, 1: square sized by height
    public int mode = 1;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        switch (mode) {
            case 0:
                // Uses the standard default size from the width spec, so the height matches the
                // width.
                int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
                setMeasuredDimension(width, width);
                break;
            case 1:
                // Takes the raw spec size whatever the spec mode is, so wrap_content makes the
                // square as large as the height available.
                int heightold = View.MeasureSpec.getSize(heightMeasureSpec);
                setMeasuredDimension(heightold, heightold);
                break;
        }
    }
}
