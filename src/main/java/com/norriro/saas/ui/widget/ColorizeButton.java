/*
 * An ImageView that registers itself with the shared ThemeManager instance when constructed and
 * unregisters when detached from its window. Images set through setImageResource or
 * setImageDrawable go through the manager's tintDrawable with its selected color before display.
 * The WithoutColor variants hand the image to ImageView unchanged.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norriro.saas.ThemeManager;

public class ColorizeButton extends ImageView implements ThemeManager.OnColorChangeListener {

	public ColorizeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerColorizer();
	}

	public ColorizeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerColorizer();
	}

	private void registerColorizer() {
		ThemeManager.INSTANCE.addColorChangeListener(this);
	}

	@Override
	public void setImageResource(int resId) {
		// Routing through setImageDrawable gives resource images the same tint as drawables set
		// directly.
		setImageDrawable(getResources().getDrawable(resId));
	}

	public void setImageResourceWithoutColor(int resId) {
		super.setImageResource(resId);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(ThemeManager.INSTANCE.tintDrawable(drawable, ThemeManager.INSTANCE.getSelectedColor()));
	}

	public void setImageDrawableWithoutColor(Drawable drawable) {
		super.setImageDrawable(drawable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ThemeManager.INSTANCE.removeColorChangeListener(this);
	}
}
