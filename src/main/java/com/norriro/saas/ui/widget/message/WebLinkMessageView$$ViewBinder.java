/*
 * Connects WebLinkMessageView's three annotated fields to their views. bind looks up each id in
 * source as a required view and casts it to the field's type, and unbind clears all three fields.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;

import butterknife.ButterKnife;

public class WebLinkMessageView$$ViewBinder<T extends com.norriro.saas.ui.widget.message.WebLinkMessageView> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field description is what the finder reports if the id is absent or the view has
    // the wrong type.
    view = finder.findRequiredView(source, com.norriro.saas.R.id.web_link_tips, "field 'tipsView'");
    target.tipsView = finder.castView(view, com.norriro.saas.R.id.web_link_tips, "field 'tipsView'");
    view = finder.findRequiredView(source, com.norriro.saas.R.id.web_link_avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, com.norriro.saas.R.id.web_link_avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, com.norriro.saas.R.id.web_link_desc, "field 'descView'");
    target.descView = finder.castView(view, com.norriro.saas.R.id.web_link_desc, "field 'descView'");
  }

  /**
   * Nulling the fields drops the view references, so an unbound target keeps none of them.
   */
  @Override public void unbind(T target) {
    target.tipsView = null;
    target.avatarView = null;
    target.descView = null;
  }
}
