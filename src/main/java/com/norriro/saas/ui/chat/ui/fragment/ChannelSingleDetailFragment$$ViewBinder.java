/*
 * Connects the detail fragment's view fields to the views of its inflated layout, and clears them
 * again. bind looks up each layout id in source with findRequiredView, which reports a missing
 * view as an error naming the quoted field, and castView turns it into the field's declared type.
 * unbind sets all eleven fields back to null so that the fragment no longer points at the views.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

/**
 * The bound on T lets this one binder fill the fields of the fragment or of any subclass of it.
 */
public class ChannelSingleDetailFragment$$ViewBinder<T extends com.norriro.saas.ui.chat.ui.fragment.ChannelSingleDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, and each result is stored in its field before the
    // next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.preference0, "field 'preference0'");
    target.preference0 = finder.castView(view, R.id.preference0, "field 'preference0'");
    view = finder.findRequiredView(source, R.id.preference1, "field 'preference1'");
    target.preference1 = finder.castView(view, R.id.preference1, "field 'preference1'");
    view = finder.findRequiredView(source, R.id.preference2, "field 'preference2'");
    target.preference2 = finder.castView(view, R.id.preference2, "field 'preference2'");
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn'");
    target.deleteBtn = finder.castView(view, R.id.delete_btn, "field 'deleteBtn'");
    // The layout id and the field name differ here (image_thumb feeds userAvatarView), and the
    // description names the Java field, so an error points at userAvatarView rather than at the
    // id.
    view = finder.findRequiredView(source, R.id.image_thumb, "field 'userAvatarView'");
    target.userAvatarView = finder.castView(view, R.id.image_thumb, "field 'userAvatarView'");
    view = finder.findRequiredView(source, R.id.authentication_view, "field 'authenticationView'");
    target.authenticationView = finder.castView(view, R.id.authentication_view, "field 'authenticationView'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userNameView'");
    target.userNameView = finder.castView(view, R.id.user_name, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.user_gender, "field 'userGenderView'");
    target.userGenderView = finder.castView(view, R.id.user_gender, "field 'userGenderView'");
    view = finder.findRequiredView(source, R.id.image_member, "field 'memberView'");
    target.memberView = finder.castView(view, R.id.image_member, "field 'memberView'");
    view = finder.findRequiredView(source, R.id.user_account, "field 'userAccount'");
    target.userAccount = finder.castView(view, R.id.user_account, "field 'userAccount'");
    view = finder.findRequiredView(source, R.id.star_mark, "field 'starMark'");
    target.starMark = finder.castView(view, R.id.star_mark, "field 'starMark'");
  }

  /**
   * Clearing every field lets the released views be collected, and after this any use of the
   * fields from the fragment throws a NullPointerException.
   */
  @Override
  public void unbind(T target) {
    target.preference0 = null;
    target.preference1 = null;
    target.preference2 = null;
    target.deleteBtn = null;
    target.userAvatarView = null;
    target.authenticationView = null;
    target.userNameView = null;
    target.userGenderView = null;
    target.memberView = null;
    target.userAccount = null;
    target.starMark = null;
  }
}
