/*
 * Static helpers for bottom-sheet views: converting density-independent pixels to whole pixels,
 * and an outline provider that gives a view a fixed-size rectangle outline.
 */
package com.norriro.saas.ui.widget.bottomsheet;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * View 相关辅助类
 */
class ViewUtils {

    private ViewUtils() {
        //no instance
        throw new AssertionError("No Instances");
    }

    /**
     * Scales by the display density and rounds to the nearest pixel, e.g. 1.5dp at density 2.0
     * gives 3.0 and returns 3.
     */
    static int dpToPx(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
        return Math.round(px);
    }

    /**
     * The outline size comes from the width and height fields, not from the view's own bounds;
     * ViewOutlineProvider needs API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static class RectOutlineProvider extends ViewOutlineProvider {
        int width;
        int height;

        RectOutlineProvider(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRect(0, 0, width, height);
        }
    }
}
