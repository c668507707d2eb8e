package com.norriro.saas.ui.fragment.contact;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

/**
 * Wires each bound field of the profile screen to its view in fragment_user_profile. Every id is
 * required, so a layout missing any of them fails when bind runs.
 */
public class UserProfileFragment$$ViewBinder<T extends UserProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preference0, "field 'preference0'");
    target.preference0 = finder.castView(view, R.id.preference0, "field 'preference0'");
    view = finder.findRequiredView(source, R.id.preference1, "field 'preference1'");
    target.preference1 = finder.castView(view, R.id.preference1, "field 'preference1'");
    view = finder.findRequiredView(source, R.id.preference2, "field 'preference2'");
    target.preference2 = finder.castView(view, R.id.preference2, "field 'preference2'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.image_thumb, "field 'userAvatarView'");
    target.userAvatarView = finder.castView(view, R.id.image_thumb, "field 'userAvatarView'");
    view = finder.findRequiredView(source, R.id.image_member, "field 'memberView'");
    target.memberView = finder.castView(view, R.id.image_member, "field 'memberView'");
    view = finder.findRequiredView(source, R.id.authentication_view, "field 'authenticationView'");
    target.authenticationView = finder.castView(view, R.id.authentication_view, "field 'authenticationView'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userNameView'");
    target.userNameView = finder.castView(view, R.id.user_name, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.user_gender, "field 'userGenderView'");
    target.userGenderView = finder.castView(view, R.id.user_gender, "field 'userGenderView'");
    view = finder.findRequiredView(source, R.id.user_account, "field 'userAccount'");
    target.userAccount = finder.castView(view, R.id.user_account, "field 'userAccount'");
  }

  @Override
  public void unbind(T target) {
    target.preference0 = null;
    target.preference1 = null;
    target.preference2 = null;
    target.listView = null;
    target.userAvatarView = null;
    target.memberView = null;
    target.authenticationView = null;
    target.userNameView = null;
    target.userGenderView = null;
    target.userAccount = null;
  }
}
