/*
 * Unlike the other menu listeners here, this one calls an instance method, so it holds the
 * PictureMessageView that built the menu as well as the adapter and message. That view stays
 * reachable for as long as the menu sheet holds this listener, and its onMenuItemClick return
 * value is the handled result.
 */
package com.norriro.saas.ui.widget.message;

import android.view.MenuItem;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

/**
 * Delegates item clicks to the stored PictureMessageView listener, passing the captured adapter
 * and message.
 */
final class PictureMenuListener implements CustomMenuSheetView.OnMenuItemClickListener {

	private final PictureMessageView listener;
	private final MessageAdapter adapter;
	private final Message message;

	private PictureMenuListener(PictureMessageView listener, MessageAdapter adapter, Message message) {
		this.listener = listener;
		this.adapter = adapter;
		this.message = message;
	}

	public static CustomMenuSheetView.OnMenuItemClickListener create(PictureMessageView listener, MessageAdapter adapter, Message message) {
		return new PictureMenuListener(listener, adapter, message);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return listener.onMenuItemClick(adapter, message, item);
	}
}
