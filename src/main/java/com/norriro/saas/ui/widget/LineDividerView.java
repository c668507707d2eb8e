/*
 * Plain view used as a divider line whose background color follows the app theme. Every
 * constructor applies the color, and updateBackground is public so it can be called again to
 * reapply it.
 */
package com.norriro.saas.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.norriro.saas.R;
import com.norriro.saas.ThemeManager;

/**
 *  分割线
 */
public class LineDividerView extends View {

    public LineDividerView(Context context) {
        super(context);
        updateBackground();
    }

    public LineDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBackground();
    }

    public LineDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateBackground();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LineDividerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        updateBackground();
    }

    public void updateBackground() {
        int theme = ThemeManager.getAppTheme();
        // Any theme other than AppThemeLight gets black, including a theme added later. Only the
        // light theme uses the divider color resource.
        if (theme != R.style.AppThemeLight) {
            this.setBackgroundColor(Color.BLACK);
        } else {
            this.setBackgroundColor(getResources().getColor(R.color.divider));
        }
    }

}
