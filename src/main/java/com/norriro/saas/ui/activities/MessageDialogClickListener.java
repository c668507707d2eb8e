/*
 * Captures a dialog's type, title, message and button labels together with the activity that
 * showed it, so that a button press can be handed back to the activity with everything needed to
 * tell which dialog it came from.
 */
package com.norriro.saas.ui.activities;

import android.content.DialogInterface;

final class MessageDialogClickListener implements DialogInterface.OnClickListener {
  private final MessageActivity activity;
  private final int type;
  private final String title;
  private final String message;
  private final String confirmText;
  private final String cancelText;
  private MessageDialogClickListener(MessageActivity activity, int type, String title,
      String message, String confirmText, String cancelText) {
    this.activity = activity;
    this.type = type;
    this.title = title;
    this.message = message;
    this.confirmText = confirmText;
    this.cancelText = cancelText;
  }

  public static DialogInterface.OnClickListener create(MessageActivity activity, int type,
      String title, String message, String confirmText, String cancelText) {
    return new MessageDialogClickListener(activity, type, title, message, confirmText, cancelText);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
     // The dialog and the pressed button index are passed through unchanged, after the captured
     // values.
     activity.onMessageDialogClick( type, title, message, confirmText, cancelText, dialog, which); 
  }
}
