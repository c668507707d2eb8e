/*
 * Long-press handler for one voice message row; it asks the message view to show its context menu
 * for the stored adapter and message, passing along the pressed view.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

final class VoiceMessageLongClickListener implements View.OnLongClickListener {

  private final VoiceMessageView messageView;
  private final MessageAdapter adapter;
  private final Message message;

  private VoiceMessageLongClickListener(VoiceMessageView messageView, MessageAdapter adapter,
      Message message) {
    this.messageView = messageView;
    this.adapter = adapter;
    this.message = message;
  }

  public static View.OnLongClickListener create(VoiceMessageView messageView,
      MessageAdapter adapter, Message message) {
    return new VoiceMessageLongClickListener(messageView, adapter, message);
  }

  /**
   * Returns showContextMenu's boolean, which Android uses to decide whether the long press was
   * consumed.
   */
  @Override public boolean onLongClick(View v) {
    return messageView.showContextMenu(adapter, message, v);
  }

}
