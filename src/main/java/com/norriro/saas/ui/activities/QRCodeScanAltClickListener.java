package com.norriro.saas.ui.activities;

import android.view.View;

/**
 * Routes a second kind of view click to another static accessor on QRCodeScanActivity.
 */
final class QRCodeScanAltClickListener implements View.OnClickListener {
  private final QRCodeScanActivity activity;
  private QRCodeScanAltClickListener(QRCodeScanActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(QRCodeScanActivity activity) {
    return new QRCodeScanAltClickListener(activity);
  }

  @Override
  public void onClick(View view) {
     QRCodeScanActivity.access$5500(activity, view); 
  }
}
