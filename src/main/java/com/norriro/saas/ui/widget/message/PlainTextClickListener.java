/*
 * Stateless click listener shared as one eagerly created instance; each click forwards only the
 * clicked view to PlainTextMessageView.onTextClick.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;

final class PlainTextClickListener implements View.OnClickListener {

	private PlainTextClickListener() {
	}

	private static final PlainTextClickListener INSTANCE = new PlainTextClickListener();

	public static View.OnClickListener getInstance() {
		return INSTANCE;
	}

	@Override
	public void onClick(View view) {
		PlainTextMessageView.onTextClick(view);
	}
}
