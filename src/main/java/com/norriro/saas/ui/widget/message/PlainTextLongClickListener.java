/*
 * Long-click listener for a PlainTextMessageView. It captures the view, adapter and message at
 * creation, and on a long click calls that view's showMessageMenu, returning its boolean as the
 * consumed flag.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

final class PlainTextLongClickListener implements View.OnLongClickListener {

	private final PlainTextMessageView view;
	private final MessageAdapter adapter;
	private final Message message;

	private PlainTextLongClickListener(PlainTextMessageView view, MessageAdapter adapter, Message message) {
		this.view = view;
		this.adapter = adapter;
		this.message = message;
	}

	/**
	 * The parameter named like the class is simply the view instance to capture.
	 */
	public static View.OnLongClickListener create(PlainTextMessageView PlainTextMessageView, MessageAdapter adapter, Message message) {
		return new PlainTextLongClickListener(PlainTextMessageView, adapter, message);
	}

	@Override
	public boolean onLongClick(View view) {
		return this.view.showMessageMenu(this.adapter, this.message, view);
	}
}
