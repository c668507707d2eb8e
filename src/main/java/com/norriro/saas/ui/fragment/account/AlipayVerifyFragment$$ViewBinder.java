/*
 * Binds the two Preferences containers and the switch TextView of AlipayVerifyFragment from
 * required views under source, so an absent id stops binding instead of leaving a field null.
 * Unbind clears the same three fields.
 */
package com.norriro.saas.ui.fragment.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.Preferences;

public class AlipayVerifyFragment$$ViewBinder<T extends AlipayVerifyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preference_info, "field 'mInfoPreference'");
    target.mInfoPreference = finder.castView(view, R.id.preference_info, "field 'mInfoPreference'");
    view = finder.findRequiredView(source, R.id.preference_submit, "field 'mSubmitPreference'");
    target.mSubmitPreference = finder.castView(view, R.id.preference_submit, "field 'mSubmitPreference'");
    view = finder.findRequiredView(source, R.id.text_switch, "field 'mSwitchText'");
    target.mSwitchText = finder.castView(view, R.id.text_switch, "field 'mSwitchText'");
  }

  @Override
  public void unbind(T target) {
    // Clearing all three fields drops the fragment's references to the old view hierarchy.
    target.mInfoPreference = null;
    target.mSubmitPreference = null;
    target.mSwitchText = null;
  }
}
