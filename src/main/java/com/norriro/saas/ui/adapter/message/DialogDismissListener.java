/*
 * A stateless click listener that dismisses whichever dialog it is attached to, so getInstance
 * hands the one shared instance to every caller.
 */
package com.norriro.saas.ui.adapter.message;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

  private static final DialogDismissListener INSTANCE = new DialogDismissListener();

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  private DialogDismissListener() {
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
  }
}
