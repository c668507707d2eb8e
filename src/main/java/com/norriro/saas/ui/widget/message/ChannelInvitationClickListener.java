/*
 * Click listener for a channel invitation message. It holds the message it was created for and, on
 * each click, passes that message with the clicked view to
 * ChannelInvitationMessageView.joinChannel.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;

import com.norriro.saas.entities.db.Message;

final class ChannelInvitationClickListener implements View.OnClickListener {

	private final Message message;

	private ChannelInvitationClickListener(Message message) {
		this.message = message;
	}

	public static View.OnClickListener create(Message message) {
		return new ChannelInvitationClickListener(message);
	}

	@Override
	public void onClick(View view) {
		ChannelInvitationMessageView.joinChannel(message, view);
	}
}
