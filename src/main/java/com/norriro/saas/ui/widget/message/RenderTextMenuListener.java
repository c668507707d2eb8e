/*
 * Menu item listener for a RenderTextView sheet. It keeps the message and adapter given to create,
 * and sends every item click, with both, to the static RenderTextView.onContextMenuItemSelected,
 * whose boolean is returned.
 */
package com.norriro.saas.ui.widget.message;

import android.view.MenuItem;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

final class RenderTextMenuListener implements CustomMenuSheetView.OnMenuItemClickListener {

	private final Message message;
	private final MessageAdapter adapter;

	private RenderTextMenuListener(Message message, MessageAdapter adapter) {
		this.message = message;
		this.adapter = adapter;
	}

	public static CustomMenuSheetView.OnMenuItemClickListener create(Message message, MessageAdapter adapter) {
		return new RenderTextMenuListener(message, adapter);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return RenderTextView.onContextMenuItemSelected(this.message, this.adapter, item);
	}
}
