/*
 * Connects UserUpdateFragment's two Preferences fields to views in the inflated layout: bind looks
 * up each required view by id and casts it into its field, and unbind sets both fields to null so
 * the fragment stops referencing the views.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.Preferences;

// Generated code from Butter Knife. Do not modify!
public class UserUpdateFragment$$ViewBinder<T extends UserUpdateFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preference0, "field 'preference0'");
    target.preference0 = finder.castView(view, R.id.preference0, "field 'preference0'");
    view = finder.findRequiredView(source, R.id.preference1, "field 'preference1'");
    target.preference1 = finder.castView(view, R.id.preference1, "field 'preference1'");
  }

  @Override public void unbind(T target) {
    target.preference0 = null;
    target.preference1 = null;
  }
}
