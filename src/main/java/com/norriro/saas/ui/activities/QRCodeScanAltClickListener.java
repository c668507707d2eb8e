/*
 * Holds the scan activity given to the static factory and passes the clicked view through
 * unchanged; the constructor is private, so create is the only way to get an instance.
 */
package com.norriro.saas.ui.activities;

import android.view.View;

/**
 * Sends a view click to the activity's back button handler.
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
     activity.onBackButtonClick(view); 
  }
}
