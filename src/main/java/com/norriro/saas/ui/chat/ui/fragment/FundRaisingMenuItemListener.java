/*
 * Menu-sheet listener that passes each selected item to
 * FundRaisingFragment.onChannelMenuItemSelected.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.MenuItem;

import com.norriro.saas.ui.CustomMenuSheetView;

final class FundRaisingMenuItemListener implements com.norriro.saas.ui.CustomMenuSheetView.OnMenuItemClickListener {
  private final FundRaisingFragment fragment;

  private FundRaisingMenuItemListener(FundRaisingFragment fragment) {
    this.fragment = fragment;
  }

  public static CustomMenuSheetView.OnMenuItemClickListener create(FundRaisingFragment fragment) {
    return new FundRaisingMenuItemListener(fragment);
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // The fragment's boolean result is returned unchanged as the click result.
    return fragment.onChannelMenuItemSelected(item);
  }
}
