/*
 * Binds GuideActivity's indicator and two buttons by looking up each required id in the source and
 * casting the view to its field's type. unbind clears the same three fields so the activity stops
 * holding the views. The quoted field names are the descriptions passed to the finder with each
 * lookup.
 */
package com.norriro.saas.ui.guilde;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.GudideIndicator;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_indicator, "field 'mTabIndicator'");
    target.mTabIndicator = finder.castView(view, R.id.tab_indicator, "field 'mTabIndicator'");
    view = finder.findRequiredView(source, R.id.sign_up_button, "field 'signUpButton'");
    target.signUpButton = finder.castView(view, R.id.sign_up_button, "field 'signUpButton'");
    view = finder.findRequiredView(source, R.id.sign_in_button, "field 'signInButton'");
    target.signInButton = finder.castView(view, R.id.sign_in_button, "field 'signInButton'");
  }

  @Override public void unbind(T target) {
    target.mTabIndicator = null;
    target.signUpButton = null;
    target.signInButton = null;
  }
}
