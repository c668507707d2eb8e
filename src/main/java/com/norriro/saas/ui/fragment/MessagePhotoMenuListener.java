/*
 * Ties a MessagePhotoFragment to a fixed menu group and index, and forwards each menu sheet click
 * to handleMenuItem with those two values plus the clicked item.
 */
package com.norriro.saas.ui.fragment;

import android.view.MenuItem;

import com.norriro.saas.ui.CustomMenuSheetView;


final class MessagePhotoMenuListener implements CustomMenuSheetView.OnMenuItemClickListener {
  private final MessagePhotoFragment fragment;
  /**
   * Group and index are fixed at creation, so a listener always reports the values it was built
   * with, whatever item is clicked.
   */
  private final int menuGroup;
  private final int menuIndex;

  private MessagePhotoMenuListener(MessagePhotoFragment fragment, int menuGroup, int menuIndex) {
    this.fragment = fragment;
    this.menuGroup = menuGroup;
    this.menuIndex = menuIndex;
  }

  public static CustomMenuSheetView.OnMenuItemClickListener create(MessagePhotoFragment fragment,
      int menuGroup, int menuIndex) {
    return new MessagePhotoMenuListener(fragment,menuGroup,menuIndex);
  }

  @Override public boolean onMenuItemClick(android.view.MenuItem menuItem) {
    return fragment.handleMenuItem(menuGroup,menuIndex,menuItem);
  }
}
