/*
 * Fills the single ImageView field ivRandom of an UploadUsetAuthenticateAdapter.ViewHolder by
 * looking up its layout id in the row view and casting it; unbind sets the field back to null.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class UploadUsetAuthenticateAdapter$ViewHolder$$ViewBinder<T extends UploadUsetAuthenticateAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivRandom, "field 'ivRandom'");
    target.ivRandom = finder.castView(view, R.id.ivRandom, "field 'ivRandom'");
  }

  @Override public void unbind(T target) {
    target.ivRandom = null;
  }
}
