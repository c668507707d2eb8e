package com.norriro.saas.ui.widget.message;

import android.view.View;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

/**
 * Sends a long press on a name card message to the withdraw / delete menu of its view.
 */
final class LongClickListeners implements View.OnLongClickListener {

  private final NameCardMessageView view;
  private final MessageAdapter adapter;
  private final Message message;

  private LongClickListeners(NameCardMessageView view, MessageAdapter adapter, Message message) {
    this.view = view;
    this.adapter = adapter;
    this.message = message;
  }

  public static View.OnLongClickListener create(NameCardMessageView view, MessageAdapter adapter,
      Message message) {
    return new LongClickListeners(view, adapter, message);
  }

  @Override public boolean onLongClick(View v) {
    return view.showWithdrawMenu(adapter, message, v);
  }

}
