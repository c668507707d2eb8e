/*
 * Click listener that forwards each click to ChannelSingleDetailFragment.showAvatarPhoto, passing
 * along the clicked view.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;

final class ChannelSingleDetailClickListener implements android.view.View.OnClickListener {
  private final ChannelSingleDetailFragment fragment;

  private ChannelSingleDetailClickListener(ChannelSingleDetailFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Instances can only be made through this factory, because the constructor is private.
   */
  public static View.OnClickListener create(ChannelSingleDetailFragment fragment) {
    return new ChannelSingleDetailClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    fragment.showAvatarPhoto(view);
  }
}
