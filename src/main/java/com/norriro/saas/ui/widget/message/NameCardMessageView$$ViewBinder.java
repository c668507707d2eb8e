/*
 * Connects NameCardMessageView's four annotated fields to views found in the given source. bind
 * looks up each id, casts the view to the field's type and assigns it. unbind sets all four fields
 * back to null.
 */
package com.norriro.saas.ui.widget.message;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

// Generated code from Butter Knife. Do not modify!
public class NameCardMessageView$$ViewBinder<T extends NameCardMessageView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not found, naming the field from the description
    // string.
    view = finder.findRequiredView(source, R.id.name_card_tips, "field 'tipsView'");
    target.tipsView = finder.castView(view, R.id.name_card_tips, "field 'tipsView'");
    view = finder.findRequiredView(source, R.id.name_card_avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.name_card_avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
  }

  /**
   * Clearing the fields drops the target's references to the bound views.
   */
  @Override public void unbind(T target) {
    target.tipsView = null;
    target.avatarView = null;
    target.titleView = null;
    target.textView = null;
  }
}
