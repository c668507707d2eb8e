/*
 * Turns a dialog button click into a call to resendMessage on the given listener, passing the
 * dialog and button value through unchanged.
 */
package com.norriro.saas.ui.adapter.message;

import android.content.DialogInterface;

final class DeleteDialogListener implements DialogInterface.OnClickListener {
  private final MessageAdapter.ResendClickListener listener;

  private DeleteDialogListener(MessageAdapter.ResendClickListener listener) {
    this.listener = listener;
  }

  /**
   * The constructor is private, so create is the only way to get one.
   */
  public static DialogInterface.OnClickListener create(MessageAdapter.ResendClickListener listener) {
    return new DeleteDialogListener(listener);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    listener.resendMessage(dialogInterface, i);
  }
}
