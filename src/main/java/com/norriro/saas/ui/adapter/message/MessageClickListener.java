/*
 * Routes a click on a view to the adapter's onAvatarClick, passing the holder and message fixed
 * when the listener was created together with the clicked view.
 */
package com.norriro.saas.ui.adapter.message;

import android.view.View;

import com.norriro.saas.entities.db.Message;

final class MessageClickListener implements View.OnClickListener {
  private final MessageAdapter adapter;
  private final MessageAdapter.ChatViewHolder holder;
  private final Message message;

  private MessageClickListener(MessageAdapter adapter, MessageAdapter.ChatViewHolder holder, Message message) {
    this.adapter = adapter;
    this.holder = holder;
    this.message = message;
  }

  /**
   * Holder and message are captured here and never change, so the listener reports these same two
   * on every click.
   */
  public static View.OnClickListener create(MessageAdapter adapter,MessageAdapter.ChatViewHolder holder, Message message) {
    return new MessageClickListener(adapter, holder, message);
  }

  @Override
  public void onClick(View view) {
    adapter.onAvatarClick(holder, message, view);
  }
}
