/*
 * Binds the photo view in a photo-grid cell. The view with id image_pic goes into the holder's
 * `mImagePic` field, and unbind clears it to release the reference.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class DynamicPhotosAdapter$PicViewHolder$$ViewBinder<T extends DynamicPhotosAdapter.PicViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming 'mImagePic' if the cell layout has no image_pic
    // view.
    view = finder.findRequiredView(source, R.id.image_pic, "field 'mImagePic'");
    target.mImagePic = finder.castView(view, R.id.image_pic, "field 'mImagePic'");
  }

  @Override
  public void unbind(T target) {
    target.mImagePic = null;
  }
}
