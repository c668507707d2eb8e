/*
 * Forwards any button press on a dialog to the activity's static dismiss handler, passing the
 * activity captured at creation along with the dialog and the index of the button pressed.
 */
package com.norriro.saas.ui.activities;

import android.content.DialogInterface;

final class MessageDismissClickListener implements DialogInterface.OnClickListener {
  private final MessageActivity activity;

  private MessageDismissClickListener(MessageActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(MessageActivity activity) {
    return new MessageDismissClickListener(activity);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
     MessageActivity.dismissDialog(activity, dialog, which); 
  }
}
