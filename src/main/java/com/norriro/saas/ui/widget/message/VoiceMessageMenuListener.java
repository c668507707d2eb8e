/*
 * Menu-item handler for one voice message that sends the chosen item, with the stored adapter and
 * message, to VoiceMessageView's static handler.
 */
package com.norriro.saas.ui.widget.message;

import android.view.MenuItem;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

final class VoiceMessageMenuListener implements CustomMenuSheetView.OnMenuItemClickListener {

  private final MessageAdapter adapter;
  private final Message message;

  private VoiceMessageMenuListener(MessageAdapter adapter, Message message) {
    this.adapter = adapter;
    this.message = message;
  }

  public static CustomMenuSheetView.OnMenuItemClickListener create(MessageAdapter adapter,
      Message message) {
    return new VoiceMessageMenuListener(adapter, message);
  }

  /**
   * No view instance is kept because the handler is static; its boolean result is returned
   * unchanged.
   */
  @Override public boolean onMenuItemClick(MenuItem item) {
    return VoiceMessageView.onContextMenuItemSelected(adapter, message, item);
  }

}
