/*
 * Looks up the avatar view by id in the source, casts it and stores it on the holder; unbind
 * clears the field so the holder no longer references the view.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.norriro.saas.R;

public class MomentLikeListNewAdapter$ViewHold$$ViewBinder<T extends MomentLikeListNewAdapter.ViewHold> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mHead, "field 'mHeadView'");
    target.mHeadView = finder.castView(view, R.id.mHead, "field 'mHeadView'");
  }

  @Override public void unbind(T target) {
    target.mHeadView = null;
  }
}
