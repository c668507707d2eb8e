/*
 * Menu item listener for a CollectMessageView sheet. It holds the adapter, wrapper and message
 * given to create, and routes each item click, with all three, to the static
 * CollectMessageView.onMenuItemClick; that method's boolean becomes the handled result.
 */
package com.norriro.saas.ui.widget.message;

import android.view.MenuItem;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

final class CollectMenuListener implements CustomMenuSheetView.OnMenuItemClickListener {

	private final MessageAdapter adapter;
	private final CollectWrapper wrapper;
	private final Message message;

	private CollectMenuListener(
			MessageAdapter adapter,
			CollectWrapper wrapper,
			Message message
	) {
		this.adapter = adapter;
		this.wrapper = wrapper;
		this.message = message;
	}

	public static CustomMenuSheetView.OnMenuItemClickListener create(
			MessageAdapter adapter,
			CollectWrapper wrapper,
			Message message
	) {
		return new CollectMenuListener(adapter, wrapper, message);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return CollectMessageView.onMenuItemClick(adapter, wrapper, message, item);
	}
}
