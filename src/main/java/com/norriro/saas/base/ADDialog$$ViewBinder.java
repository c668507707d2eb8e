/*
 * Copies view references from an inflated layout into an ADDialog's package-visible fields when
 * ButterKnife.bind runs on it, and clears them again on unbind.
 */
package com.norriro.saas.base;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class ADDialog$$ViewBinder<T extends com.norriro.saas.base.ADDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if an id is absent, so all three
    // ids must exist in the bound layout; castView converts the found view to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.layout_root, "field 'mRoot'");
    target.mRoot = view;
    view = finder.findRequiredView(source, R.id.image_ad, "field 'mImgAD'");
    target.mImgAD = finder.castView(view, R.id.image_ad, "field 'mImgAD'");
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mBrnClose'");
    target.mBrnClose = finder.castView(view, R.id.btn_close, "field 'mBrnClose'");
  }

  @Override public void unbind(T target) {
    target.mRoot = null;
    target.mImgAD = null;
    target.mBrnClose = null;
  }
}
