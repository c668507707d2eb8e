/*
 * Click listener that forwards each click to ChannelInvitationFragment.joinChannel, passing along
 * the clicked view. The factory is the only way to build one.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;

final class InvitationActionListener implements android.view.View.OnClickListener {
  private final ChannelInvitationFragment fragment;

  private InvitationActionListener(ChannelInvitationFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(ChannelInvitationFragment fragment) {
    return new InvitationActionListener(fragment);
  }

  @Override
  public void onClick(View view) {
    fragment.joinChannel(view);
  }
}
