/*
 * Clips the layout, its background and all its children to a rounded rectangle with 2 dp corners.
 * A new path matching the current size is clipped onto the canvas before the normal drawing runs.
 * On API 11 to 17 the view switches to a software layer so the clip is applied.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.norriro.saas.utils.CommonUtils;

public class RoundLayout extends RelativeLayout {
    private Path roundPath = new Path();
    private RectF rect = new RectF(); // Bounds of the rounded clip path
    /**
     * Fixed; no method changes it.
     */
    private int cornerRadius = CommonUtils.dpToPx(2);

    public RoundLayout(Context context, AttributeSet as, int defStyle) {
        super(context, as, defStyle);
        init();
    }

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet as) {
        this(context, as, 0);
    }

    protected void init() {
        applySoftwareLayer(this);
    }

    @Override
    public void draw(Canvas canvas) {
        // Rebuilt on every draw so the clip follows any size change.
        roundPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        roundPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Must come before super.draw so everything drawn afterwards is clipped.
        canvas.clipPath(roundPath);
        super.draw(canvas);
    }

    // clipPath is not supported by hardware acceleration on API 11-17
    public static void applySoftwareLayer(View v) {
        // Only API levels 11 to 17 inclusive; other levels keep the default layer type.
        if (android.os.Build.VERSION.SDK_INT < 18
                && android.os.Build.VERSION.SDK_INT >= 11) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
