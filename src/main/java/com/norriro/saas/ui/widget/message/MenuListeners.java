package com.norriro.saas.ui.widget.message;

import android.view.MenuItem;

import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.message.MessageAdapter;

/**
 * Sends a menu item chosen for a name card message to the static handler on NameCardMessageView.
 */
final class MenuListeners implements CustomMenuSheetView.OnMenuItemClickListener {

  private final MessageAdapter adapter;
  private final Message message;

  private MenuListeners(MessageAdapter adapter, Message message) {
    this.adapter = adapter;
    this.message = message;
  }

  public static CustomMenuSheetView.OnMenuItemClickListener create(MessageAdapter adapter,
      Message message) {
    return new MenuListeners(adapter, message);
  }

  @Override public boolean onMenuItemClick(MenuItem item) {
    return NameCardMessageView.onMenuItemSelected(adapter, message, item);
  }

}
