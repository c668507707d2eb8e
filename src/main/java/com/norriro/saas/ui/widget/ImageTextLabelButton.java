/*
 * A vertical layout that stacks an image above a centred text label, both built in code when the
 * view is created. Callers then set the picture by resource id and the label text through the two
 * setters.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norriro.saas.utils.CommonUtils;

public class ImageTextLabelButton extends LinearLayout {

    private ImageView imageView;
    private TextView labelView;

    public ImageTextLabelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageTextLabelButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        LayoutParams imageLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        imageView = new ImageView(getContext());

        LayoutParams textLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 4dp gap, rounded up to whole pixels, separates the label from the image.
        textLayoutParams.topMargin = CommonUtils.dipToPxCeil(4.0f);

        labelView = new TextView(getContext());
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);

        // The image is added first, so in the vertical layout it sits above the label.
        addView(imageView, imageLayoutParams);
        addView(labelView, textLayoutParams);
    }

    public void setImageIndicator(int resId) {
        imageView.setImageResource(resId);
    }

    public void setTextLabel(String labelText) {
        labelView.setText(labelText);
    }

}
