/*
 * Long-click listener for a channel invitation message. It captures the message view, adapter and
 * message at creation, and on a long click asks that view's showMenu to open a menu; showMenu's
 * boolean tells Android whether the long click was consumed.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

final class ChannelInvitationLongClickListener implements View.OnLongClickListener {

	private final ChannelInvitationMessageView view;
	private final MessageAdapter adapter;
	private final Message message;

	private ChannelInvitationLongClickListener(ChannelInvitationMessageView view, MessageAdapter adapter, Message message) {
		this.view = view;
		this.adapter = adapter;
		this.message = message;
	}

	public static View.OnLongClickListener create(ChannelInvitationMessageView view, MessageAdapter adapter, Message message) {
		return new ChannelInvitationLongClickListener(view, adapter, message);
	}

	@Override
	public boolean onLongClick(View view) {
		// The parameter shadows the field: this.view is the captured message view, while view is
		// the one Android reports as long-clicked.
		return this.view.showMenu(adapter, message, view);
	}
}
