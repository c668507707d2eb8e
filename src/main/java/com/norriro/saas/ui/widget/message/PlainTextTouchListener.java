/*
 * Touch listener that binds a PlainTextMessageView and a message. Every touch event goes to that
 * view's onTextTouch together with the touched view, and its return value decides whether the
 * event is consumed.
 */
package com.norriro.saas.ui.widget.message;

import android.view.MotionEvent;
import android.view.View;

import com.norriro.saas.entities.db.Message;

final class PlainTextTouchListener implements View.OnTouchListener {

	private final PlainTextMessageView view;
	private final Message message;

	private PlainTextTouchListener(PlainTextMessageView view, Message message) {
		this.view = view;
		this.message = message;
	}

	public static View.OnTouchListener create(PlainTextMessageView view, Message message) {
		return new PlainTextTouchListener(view, message);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return this.view.onTextTouch(this.message, view, event);
	}
}
