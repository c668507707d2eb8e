/*
 * Click listener that forwards each click to ChannelInvitationFragment.applyJoinChannel, passing
 * along the clicked view. Instances come only from the static factory.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;

final class InvitationClickListener implements android.view.View.OnClickListener {
  private final ChannelInvitationFragment fragment;

  private InvitationClickListener(ChannelInvitationFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(ChannelInvitationFragment fragment) {
    return new InvitationClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    fragment.applyJoinChannel(view);
  }
}
