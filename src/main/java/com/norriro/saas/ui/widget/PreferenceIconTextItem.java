/*
 * A settings row with an icon, a padded label and optional right-hand text. Both constructors fill
 * the inherited label and icon and store the click listener. Only the second constructor keeps
 * rightText, which createContentView reads when it builds the right-hand TextView. setRightText
 * and setShowRightImage change that TextView only after it exists and do nothing before then.
 * setShowRightImage replaces the text with a drawable marker or removes the marker.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norriro.saas.R;
import com.norriro.saas.utils.CommonUtils;

public class PreferenceIconTextItem extends PreferenceAbstractItem {
    private String rightText;
    private TextView rightTextView;
    /**
     * This constructor leaves rightText null, which createContentView shows as an empty string.
     */
    public PreferenceIconTextItem(Context context,String lefText,int iconResId,OnClickListener clickListener) {
        super(context);
        labelView.setText(lefText);
        // 6 dip of padding before the label and 10 dip after it, both rounded up to whole pixels.
        labelView.setPadding(CommonUtils.dipToPxCeil(6f), 0, CommonUtils.dipToPxCeil(10f), 0);
        this.clickListener = clickListener;
        this.iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(iconResId);
    }

    public PreferenceIconTextItem(Context context, String lefText, String rightText, int iconResId, OnClickListener clickListener) {
        super(context);
        labelView.setText(lefText);
        labelView.setPadding(CommonUtils.dipToPxCeil(6f), 0, CommonUtils.dipToPxCeil(10f), 0);
        this.rightText = rightText;
        this.clickListener = clickListener;
        this.iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(iconResId);
    }

    @Override
    public View createContentView() {
        rightTextView = new TextView(getContext());
        // A null rightText is shown as an empty string.
        rightTextView.setText(rightText == null ? "" : rightText);
        rightTextView.setGravity(Gravity.CENTER_VERTICAL);
        rightTextView.setSingleLine();
        return rightTextView;
    }

    public void setRightText(String rightText) {
        if (rightTextView != null) {
            rightTextView.setText(rightText);
        }
    }

    /**
     * The text is cleared whichever way the flag goes. When true, the view is resized to a
     * ui_20_dip square and drable_red_circe is set as its left drawable. When false, only the
     * drawable is removed and the earlier size is kept.
     */
    public void setShowRightImage(boolean showRightImage) {
        if (rightTextView != null) {
            rightTextView.setText("");
            if (showRightImage) {
                // The cast requires the TextView's parent to give it RelativeLayout.LayoutParams;
                // any other parent type throws ClassCastException.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightTextView.getLayoutParams();
                lp.width = getResources().getDimensionPixelSize(R.dimen.ui_20_dip);
                lp.height = getResources().getDimensionPixelSize(R.dimen.ui_20_dip);
                rightTextView.setLayoutParams(lp);
                rightTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drable_red_circe, 0, 0, 0);
            } else {
                rightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
}
