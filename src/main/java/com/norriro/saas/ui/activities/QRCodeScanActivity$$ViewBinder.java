/*
 * Binds the five view fields of a QRCodeScanActivity to views looked up by resource id in the
 * given source, and clears them again on unbind. It follows the ButterKnife ViewBinder contract.
 */
package com.norriro.saas.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class QRCodeScanActivity$$ViewBinder<T extends QRCodeScanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found with findRequiredView and then cast to its field type with castView. If an
   * id is absent, the quoted field description is used in the failure report.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bottomsheet, "field 'bottomSheetLayout'");
    target.bottomSheetLayout = finder.castView(view, R.id.bottomsheet, "field 'bottomSheetLayout'");
    view = finder.findRequiredView(source, R.id.scanner, "field 'barcodeScannerView'");
    target.barcodeScannerView = finder.castView(view, R.id.scanner, "field 'barcodeScannerView'");
    view = finder.findRequiredView(source, R.id.flash_light, "field 'switchFlashlightButton'");
    target.switchFlashlightButton = finder.castView(view, R.id.flash_light, "field 'switchFlashlightButton'");
    view = finder.findRequiredView(source, R.id.gallery, "field 'galleryButton'");
    target.galleryButton = finder.castView(view, R.id.gallery, "field 'galleryButton'");
    view = finder.findRequiredView(source, R.id.back, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.back, "field 'backButton'");
  }

  /**
   * Nulls every bound field so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.bottomSheetLayout = null;
    target.barcodeScannerView = null;
    target.switchFlashlightButton = null;
    target.galleryButton = null;
    target.backButton = null;
  }
}
