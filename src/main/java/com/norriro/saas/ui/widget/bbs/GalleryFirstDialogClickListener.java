/*
 * Dialog click listener that passes each click, with its dialog and button index, to
 * dismissPermissionDialog on the GalleryView it holds; instances come only from the static create
 * method.
 */
package com.norriro.saas.ui.widget.bbs;

import android.content.DialogInterface;

final class GalleryFirstDialogClickListener implements DialogInterface.OnClickListener {
  private final GalleryView galleryView;

  private GalleryFirstDialogClickListener(GalleryView galleryView) {
    this.galleryView = galleryView;
  }

  public static DialogInterface.OnClickListener create(GalleryView galleryView) {
    return new GalleryFirstDialogClickListener(galleryView);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    galleryView.dismissPermissionDialog(dialog, which);
  }
}
