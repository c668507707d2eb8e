/*
 * Long-click listener for a RenderTextView. It captures the view, adapter and message at creation,
 * and on a long click calls that view's showContextMenu, returning its boolean as the consumed
 * flag.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

final class RenderTextLongClickListener implements View.OnLongClickListener {

	private final RenderTextView view;
	private final MessageAdapter adapter;
	private final Message message;

	private RenderTextLongClickListener(RenderTextView view, MessageAdapter adapter, Message message) {
		this.view = view;
		this.adapter = adapter;
		this.message = message;
	}

	public static View.OnLongClickListener create(RenderTextView RenderTextView, MessageAdapter adapter, Message message) {
		return new RenderTextLongClickListener(RenderTextView, adapter, message);
	}

	@Override
	public boolean onLongClick(View view) {
		return this.view.showContextMenu(this.adapter, this.message, view);
	}
}
