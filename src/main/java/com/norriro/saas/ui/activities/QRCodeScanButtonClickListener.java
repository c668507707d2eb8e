/*
 * Forwards each click on the attached view to the scan activity's torch toggle handler; instances
 * come only from the static factory, since the constructor is private.
 */
package com.norriro.saas.ui.activities;

import android.view.View;

final class QRCodeScanButtonClickListener implements View.OnClickListener {
  private final QRCodeScanActivity activity;

  private QRCodeScanButtonClickListener(QRCodeScanActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(QRCodeScanActivity activity) {
    return new QRCodeScanButtonClickListener(activity);
  }

  @Override
  public void onClick(View view) {
     activity.onTorchToggleClick(view); 
  }
}
