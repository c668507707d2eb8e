/*
 * Binds the upload fragment's view fields and click handlers from an inflated layout, and clears
 * those fields again on teardown. bind looks up each required view by resource id, casts it to the
 * field's type and assigns it. The three clickable views get debouncing listeners that forward to
 * the fragment. unbind nulls only the fields that bind set, so the two card views, which have no
 * fields, are left alone.
 */
package com.norriro.saas.ui.verified;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class UserVerifyUploadFragment$$ViewBinder<T extends com.norriro.saas.ui.verified.UserVerifyUploadFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: if the layout lacks the id, ButterKnife throws, and its message
    // names the field from the quoted description.
    view = finder.findRequiredView(source, R.id.preference0, "field 'preference0'");
    target.preference0 = finder.castView(view, R.id.preference0, "field 'preference0'");
    view = finder.findRequiredView(source, R.id.preference1, "field 'preference1'");
    target.preference1 = finder.castView(view, R.id.preference1, "field 'preference1'");
    view = finder.findRequiredView(source, R.id.preference3, "field 'preference3'");
    target.preference3 = finder.castView(view, R.id.preference3, "field 'preference3'");
    view = finder.findRequiredView(source, R.id.shoot_add_photo, "field 'addPhotoLayout'");
    target.addPhotoLayout = finder.castView(view, R.id.shoot_add_photo, "field 'addPhotoLayout'");
    // This one view is both stored in ivButton and wired to choosePic, so its description names
    // both.
    view = finder.findRequiredView(source, R.id.default_post_button, "field 'ivButton' and method 'choosePic'");
    target.ivButton = finder.castView(view, R.id.default_post_button, "field 'ivButton'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.choosePic();
      }
    });
    view = finder.findRequiredView(source, R.id.topLayout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.topLayout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.addPhotoLayout, "field 'linearaddPhotoLayout'");
    target.linearaddPhotoLayout = finder.castView(view, R.id.addPhotoLayout, "field 'linearaddPhotoLayout'");
    view = finder.findRequiredView(source, R.id.material_photos_submit_tips, "field 'materialPhotoTips'");
    target.materialPhotoTips = finder.castView(view, R.id.material_photos_submit_tips, "field 'materialPhotoTips'");
    // card1 and card2 get only a click listener, not a field. Both route to clickImage with the
    // clicked view, so it can tell them apart by id.
    view = finder.findRequiredView(source, R.id.card1, "method 'clickImage'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickImage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.card2, "method 'clickImage'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickImage(p0);
      }
    });
  }

  /**
   * Dropping the references leaves the fragment holding no views after its layout is gone; the
   * listeners remain on the views themselves.
   */
  @Override public void unbind(T target) {
    target.preference0 = null;
    target.preference1 = null;
    target.preference3 = null;
    target.addPhotoLayout = null;
    target.ivButton = null;
    target.topLayout = null;
    target.linearaddPhotoLayout = null;
    target.materialPhotoTips = null;
  }
}
