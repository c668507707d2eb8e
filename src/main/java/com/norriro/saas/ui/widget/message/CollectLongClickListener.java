/*
 * Long-click listener for a CollectMessageView. It captures the view, adapter, wrapper and message
 * when it is created and, on a long click, asks that view's showMenu to open a menu with them;
 * showMenu's boolean is returned as the consumed flag.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

final class CollectLongClickListener implements View.OnLongClickListener {

	private final CollectMessageView view;
	private final MessageAdapter adapter;
	private final CollectWrapper wrapper;
	private final Message message;

	private CollectLongClickListener(
			CollectMessageView view,
			MessageAdapter adapter,
			CollectWrapper wrapper,
			Message message
	) {
		this.view = view;
		this.adapter = adapter;
		this.wrapper = wrapper;
		this.message = message;
	}

	public static View.OnLongClickListener create(
			CollectMessageView view,
			MessageAdapter adapter,
			CollectWrapper wrapper,
			Message message
	) {
		return new CollectLongClickListener(view, adapter, wrapper, message);
	}

	@Override
	public boolean onLongClick(View view) {
		// this.view is the captured CollectMessageView; the parameter view is the widget Android
		// reports as long-clicked, and it is passed along.
		return this.view.showMenu(adapter, wrapper, message, view);
	}
}
