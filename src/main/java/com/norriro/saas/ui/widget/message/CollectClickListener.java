/*
 * Click listener for a message shown through a CollectWrapper. It stores the wrapper and adapter
 * given to create and, on each click, hands both, with the clicked view, to
 * CollectMessageView.openDetail.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;

import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

final class CollectClickListener implements View.OnClickListener {

	private final CollectWrapper wrapper;
	private final MessageAdapter adapter;

	private CollectClickListener(CollectWrapper wrapper, MessageAdapter adapter) {
		this.wrapper = wrapper;
		this.adapter = adapter;
	}

	public static View.OnClickListener create(CollectWrapper wrapper, MessageAdapter adapter) {
		return new CollectClickListener(wrapper, adapter);
	}

	@Override
	public void onClick(View view) {
		CollectMessageView.openDetail(wrapper, adapter, view);
	}
}
