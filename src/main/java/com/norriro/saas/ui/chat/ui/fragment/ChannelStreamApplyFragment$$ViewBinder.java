/*
 * Binds ChannelStreamApplyFragment's six view fields from a layout root by resource id and clears
 * them again on unbind; findRequiredView fails when an id is missing and castView checks the
 * view's type.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class ChannelStreamApplyFragment$$ViewBinder<T extends ChannelStreamApplyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Invoked through ButterKnife.bind(this, rootView) in the fragment's createContentView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description appears only in ButterKnife's error messages when lookup or
    // cast fails.
    view = finder.findRequiredView(source, R.id.thumb, "field 'avatarView'");
    target.avatarView = (SimpleDraweeView) finder.castView(view, R.id.thumb, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.text1, "field 'nameView'");
    target.nameView = (TextView) finder.castView(view, R.id.text1, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.text2, "field 'introView'");
    target.introView = (TextView) finder.castView(view, R.id.text2, "field 'introView'");
    view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
    target.cover = (SimpleDraweeView) finder.castView(view, R.id.cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.submit_button, "field 'applyButton'");
    target.applyButton = (TextView) finder.castView(view, R.id.submit_button, "field 'applyButton'");
  }

  /**
   * Dropping the references lets the views be freed after the fragment's view hierarchy is
   * destroyed.
   */
  @Override public void unbind(T target) {
    target.avatarView = null;
    target.nameView = null;
    target.introView = null;
    target.cover = null;
    target.description = null;
    target.applyButton = null;
  }
}
