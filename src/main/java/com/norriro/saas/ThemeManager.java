package com.norriro.saas;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's colour theme: the selected colour resource and the views that follow it.
 */
public enum ThemeManager {
    INSTANCE;

    /**
     * Implemented by views that take the selected colour.
     */
    public interface OnColorChangeListener {
    }

    private final List<OnColorChangeListener> listeners = new ArrayList<OnColorChangeListener>();

    public static int getAppTheme() {
        return R.style.AppThemeLight;
    }

    public void addColorChangeListener(OnColorChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeColorChangeListener(OnColorChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * A colour resource id, not a colour value.
     */
    public int getSelectedColor() {
        return R.color.app_primary_color;
    }

    /**
     * Tints a mutated copy of the drawable with the given colour resource; null stays null.
     */
    public Drawable tintDrawable(Drawable drawable, int colorRes) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(MyApplication.getInstance().getResources().getColor(colorRes), PorterDuff.Mode.SRC_IN);
        return tinted;
    }
}
