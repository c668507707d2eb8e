/*
 * Holds a flag chosen when the dialog is built and forwards each dialog button press, together
 * with that flag, the dialog and the button index, to the activity's cancel handler.
 */
package com.norriro.saas.ui.activities;

import android.content.DialogInterface;

final class PermissionDialogClickListener2 implements DialogInterface.OnClickListener {
  private final BasicActivity activity;
  private final boolean granted;
  private PermissionDialogClickListener2(BasicActivity activity, boolean granted) {
    this.activity = activity;
    this.granted = granted;
  }

  public static DialogInterface.OnClickListener create(BasicActivity activity, boolean granted) {
    return new PermissionDialogClickListener2(activity, granted);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
     activity.onCancelDialogClick(granted, dialog, which); 
  }
}
