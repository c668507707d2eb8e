/*
 * Forwards a menu sheet item click to the listener's onMenuItemSelected and returns its boolean
 * unchanged.
 */
package com.norriro.saas.ui.adapter.message;

import android.view.MenuItem;

import com.norriro.saas.ui.CustomMenuSheetView;

final class MenuItemClickListener implements CustomMenuSheetView.OnMenuItemClickListener {
  private final MessageAdapter.MessageMenuListener adapter;

  private MenuItemClickListener(MessageAdapter.MessageMenuListener adapter) {
    this.adapter = adapter;
  }

  /**
   * The constructor is private, so instances come only from create.
   */
  public static CustomMenuSheetView.OnMenuItemClickListener create(MessageAdapter.MessageMenuListener adapter) {
    return new MenuItemClickListener(adapter);
  }

  @Override
  public boolean onMenuItemClick(final MenuItem item) {
    return adapter.onMenuItemSelected(item);
  }
}
