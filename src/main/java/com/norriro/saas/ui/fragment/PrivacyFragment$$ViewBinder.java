/*
 * Binds the privacy settings container into PrivacyFragment's mShieldConfigPreference and clears
 * it on unbind; findRequiredView fails if the layout lacks that id, and castView requires a
 * Preferences view.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class PrivacyFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.PrivacyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preference_privacy_protect, "field 'mShieldConfigPreference'");
    target.mShieldConfigPreference = finder.castView(view, R.id.preference_privacy_protect, "field 'mShieldConfigPreference'");
  }

  @Override
  public void unbind(T target) {
    target.mShieldConfigPreference = null;
  }
}
