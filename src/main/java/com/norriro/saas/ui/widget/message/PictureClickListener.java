/*
 * Click listener for a picture message. It stores the message, adapter and image URL given to
 * create, and on every click forwards all three, plus the clicked view, to
 * PictureMessageView.openPicture.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

final class PictureClickListener implements View.OnClickListener {

	private final Message message;
	private final MessageAdapter adapter;
	private final String imageUrl;

	private PictureClickListener(Message message, MessageAdapter adapter, String imageUrl) {
		this.message = message;
		this.adapter = adapter;
		this.imageUrl = imageUrl;
	}

	public static View.OnClickListener create(Message message, MessageAdapter adapter, String imageUrl) {
		return new PictureClickListener(message, adapter, imageUrl);
	}

	@Override
	public void onClick(View view) {
		PictureMessageView.openPicture(message, adapter, imageUrl, view);
	}
}
