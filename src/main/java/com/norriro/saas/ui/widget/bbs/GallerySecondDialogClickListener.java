/*
 * Dialog click listener that passes each click, with its dialog and button index, to
 * openAppSettings on the GalleryView it holds; instances come only from the static create method.
 */
package com.norriro.saas.ui.widget.bbs;

import android.content.DialogInterface;

final class GallerySecondDialogClickListener implements DialogInterface.OnClickListener {
  private final GalleryView galleryView;

  private GallerySecondDialogClickListener(GalleryView galleryView) {
    this.galleryView = galleryView;
  }

  public static DialogInterface.OnClickListener create(GalleryView galleryView) {
    return new GallerySecondDialogClickListener(galleryView);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    galleryView.openAppSettings(dialog, which);
  }
}
