/*
 * Touch listener that binds a RenderTextView and a message. Each touch event goes to that view's
 * onLinkTouch with the touched view, and its result decides whether the event is consumed.
 */
package com.norriro.saas.ui.widget.message;

import android.view.MotionEvent;
import android.view.View;

import com.norriro.saas.entities.db.Message;

final class RenderTextTouchListener implements View.OnTouchListener {

	private final RenderTextView view;
	private final Message message;

	private RenderTextTouchListener(RenderTextView view, Message message) {
		this.view = view;
		this.message = message;
	}

	public static View.OnTouchListener create(RenderTextView view, Message message) {
		return new RenderTextTouchListener(view, message);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return this.view.onLinkTouch(this.message, view, event);
	}
}
