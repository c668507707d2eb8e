/*
 * Like the other scan listeners, create is its only entry point because the constructor is
 * private, and each click passes the view unchanged to the activity captured there.
 */
package com.norriro.saas.ui.activities;

import android.view.View;

/**
 * Sends a view click to the activity's gallery button handler.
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
     activity.onGalleryButtonClick(view); 
  }
}
