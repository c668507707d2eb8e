/*
 * Menu item listener for a channel invitation message's sheet. It keeps the adapter and message
 * given to create, and sends every item click, with both, to the static
 * ChannelInvitationMessageView.onMenuItemClick, whose boolean becomes the handled result.
 */
package com.norriro.saas.ui.widget.message;

import android.view.MenuItem;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

final class ChannelInvitationMenuListener implements CustomMenuSheetView.OnMenuItemClickListener {

	private final MessageAdapter adapter;
	private final Message message;

	private ChannelInvitationMenuListener(MessageAdapter adapter, Message message) {
		this.adapter = adapter;
		this.message = message;
	}

	public static CustomMenuSheetView.OnMenuItemClickListener create(MessageAdapter adapter, Message message) {
		return new ChannelInvitationMenuListener(adapter, message);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return ChannelInvitationMessageView.onMenuItemClick(adapter, message, item);
	}
}
