/*
 * Routes a long press to the adapter's onAvatarLongClick with the message captured at creation and
 * the pressed view, returning the adapter's result, which Android reads as whether the long click
 * was consumed.
 */
package com.norriro.saas.ui.adapter.message;

import android.view.View;

import com.norriro.saas.entities.db.Message;

final class MessageLongClickListener implements View.OnLongClickListener {
  private final MessageAdapter adapter;
  private final Message message;

  private MessageLongClickListener(MessageAdapter adapter, Message message) {
    this.adapter = adapter;
    this.message = message;
  }

  public static View.OnLongClickListener create(MessageAdapter adapter,Message message) {
    return new MessageLongClickListener(adapter, message);
  }

  @Override
  public boolean onLongClick(View view) {
    return adapter.onAvatarLongClick(message, view);
  }
}
