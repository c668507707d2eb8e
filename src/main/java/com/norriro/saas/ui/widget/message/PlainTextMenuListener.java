/*
 * Menu item listener for a plain text message sheet. It keeps the message and adapter given to
 * create, and passes every item click, with both, to the static
 * PlainTextMessageView.handleMenuItem, whose boolean is returned.
 */
package com.norriro.saas.ui.widget.message;

import android.view.MenuItem;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

final class PlainTextMenuListener implements CustomMenuSheetView.OnMenuItemClickListener {

	private final Message message;
	private final MessageAdapter adapter;

	private PlainTextMenuListener(Message message, MessageAdapter adapter) {
		this.message = message;
		this.adapter = adapter;
	}

	public static CustomMenuSheetView.OnMenuItemClickListener create(Message message, MessageAdapter adapter) {
		return new PlainTextMenuListener(message, adapter);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return PlainTextMessageView.handleMenuItem(this.message, this.adapter, item);
	}
}
