package com.norriro.saas.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norriro.saas.utils.CommonUtils;

import me.caiying.library.viewpagerindicator.BadgeView;

/**
 * One row of a Preferences list: an optional icon, the label, a hidden badge and a right-hand
 * content area that holds whatever createContentView returns. Preferences adds the row through
 * buildView.
 */
public abstract class PreferenceAbstractItem extends LinearLayout {
    protected ImageView iconView;
    protected TextView labelView;
    protected BadgeView badgeView;
    /**
     * Hidden until buildView puts a content view into it.
     */
    protected RelativeLayout contentView;
    protected OnClickListener clickListener;

    public PreferenceAbstractItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(CommonUtils.dipToPxCeil(50f));
        setPadding(CommonUtils.dipToPxCeil(15f), CommonUtils.dipToPxCeil(8f), CommonUtils.dipToPxCeil(15f), CommonUtils.dipToPxCeil(8f));

        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        labelView.setSingleLine();
        addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        badgeView = new BadgeView(context);
        badgeView.setVisibility(View.GONE);
        addView(badgeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new RelativeLayout(context);
        contentView.setVisibility(View.GONE);
        addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The view shown on the right side of the row, or null for none.
     */
    public abstract View createContentView();

    /**
     * Puts the content view in place (once) and the click listener on the row; returns the row.
     */
    public View buildView() {
        if (contentView.getChildCount() == 0) {
            View content = createContentView();
            if (content != null) {
                RelativeLayout.LayoutParams params = content.getLayoutParams() instanceof RelativeLayout.LayoutParams
                        ? (RelativeLayout.LayoutParams) content.getLayoutParams()
                        : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                contentView.addView(content, params);
                contentView.setVisibility(View.VISIBLE);
            }
        }
        if (clickListener != null) {
            setOnClickListener(clickListener);
        }
        return this;
    }

    public BadgeView getBadgeView() {
        return badgeView;
    }
}
