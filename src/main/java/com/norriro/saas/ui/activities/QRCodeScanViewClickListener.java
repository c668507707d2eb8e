package com.norriro.saas.ui.activities;

import android.view.View;

/**
 * Routes a view click to a static accessor on QRCodeScanActivity.
 */
final class QRCodeScanViewClickListener implements View.OnClickListener {
  private final QRCodeScanActivity activity;
  private QRCodeScanViewClickListener(QRCodeScanActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(QRCodeScanActivity activity) {
    return new QRCodeScanViewClickListener(activity);
  }

  @Override
  public void onClick(View view) {
     QRCodeScanActivity.access$5400(activity, view); 
  }
}
