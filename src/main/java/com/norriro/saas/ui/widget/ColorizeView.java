/*
 * A plain View that registers with ThemeManager.INSTANCE when constructed, takes its background
 * from the manager's selected color, and removes itself when detached from its window.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norriro.saas.ThemeManager;

public class ColorizeView extends View implements ThemeManager.OnColorChangeListener {

	public ColorizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerColorizer();
	}

	public ColorizeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerColorizer();
	}

	private void registerColorizer() {
		ThemeManager.INSTANCE.addColorChangeListener(this);
		// getSelectedColor is used here as a color resource id and resolved through
		// getResources().getColor.
		setBackgroundColor(getResources().getColor(ThemeManager.INSTANCE.getSelectedColor()));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ThemeManager.INSTANCE.removeColorChangeListener(this);
	}

}
