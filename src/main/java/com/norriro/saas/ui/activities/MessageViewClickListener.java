/*
 * Routes a view click to the static handler that opens channel details, passing the captured
 * activity and the clicked view.
 */
package com.norriro.saas.ui.activities;

import android.view.View;

final class MessageViewClickListener implements View.OnClickListener {
  private final MessageActivity activity;
  private MessageViewClickListener(MessageActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MessageActivity activity) {
    return new MessageViewClickListener(activity);
  }

  @Override
  public void onClick(View view) {
     MessageActivity.openChannelDetail(activity, view); 
  }
}
